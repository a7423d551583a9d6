// Stand-in for the UI framework nl.quarara.esp: base of every UI object (server-side component tree, rendered as HTML).
package nl.quarara.esp.uiobjects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public abstract class UIObject implements Serializable {

	private static final long serialVersionUID = 1L;
	private static final AtomicLong COUNTER = new AtomicLong();

	private final String id = "o" + COUNTER.incrementAndGet();
	private String name;
	private String label;
	private boolean hidden;
	private String cssClass;
	private String tooltip;
	private int width;
	private int height;
	private String backGroundColor;
	protected List<UIObject> children = new ArrayList<UIObject>();

	/** The id used for this object in the HTML page (input name, action value). */
	public String getId() {
		return id;
	}

	/** Writes this object as HTML; the default writes the children in a div. */
	public void render(RenderContext rc) throws Exception {
		rc.append("<div").append(rc.attributes(this, "esp")).append(">");
		rc.renderChildren(children);
		rc.append("</div>");
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setCSSClass(String cssClass) {
		this.cssClass = cssClass;
	}

	public String getCSSClass() {
		return cssClass;
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

	public String getTooltip() {
		return tooltip;
	}

	/** The stand-in has no context help. */
	public void setHelpId(String helpId) {
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getWidth() {
		return width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getHeight() {
		return height;
	}

	public void setBackGroundColor(String backGroundColor) {
		this.backGroundColor = backGroundColor;
	}

	public String getBackGroundColor() {
		return backGroundColor;
	}

	/** Every page is rendered from the live objects, so a change shows on the next render anyway. */
	public void setModified() {
	}

	public void addUIObject(UIObject uiObject) {
		if (uiObject != null && !children.contains(uiObject)) {
			children.add(uiObject);
		}
	}

	public void replaceUIObject(UIObject oldObject, UIObject newObject) {
		int i = children.indexOf(oldObject);
		if (i >= 0) {
			children.set(i, newObject);
			return;
		}
		for (UIObject child : children) {
			child.replaceUIObject(oldObject, newObject);
		}
	}

	public void removeAllUIObjects() {
		children.clear();
	}

	/** Removes the object from the children, and with recursive true from the whole tree below. */
	public void removeUIObject(UIObject uiObject, boolean recursive) {
		children.remove(uiObject);
		if (recursive) {
			for (UIObject child : children) {
				child.removeUIObject(uiObject, true);
			}
		}
	}

	/** The children that are instances of the class, with recursive true the whole tree below. */
	public List<UIObject> getUIObjects(Class<?> type, boolean recursive) {
		List<UIObject> result = new ArrayList<UIObject>();
		for (UIObject child : getChildren()) {
			if (type.isInstance(child)) {
				result.add(child);
			}
			if (recursive) {
				result.addAll(child.getUIObjects(type, true));
			}
		}
		return result;
	}

	/** The objects below this one in the tree (used by the framework to find input components and windows). */
	public List<UIObject> getChildren() {
		return children;
	}
}
