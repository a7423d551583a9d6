// Stand-in for the UI framework nl.quarara.esp: turns a value into the value shown (table cells).
package nl.quarara.esp.util;

import java.io.Serializable;

public interface Transformer extends Serializable {

	Object transform(Object value);
}
