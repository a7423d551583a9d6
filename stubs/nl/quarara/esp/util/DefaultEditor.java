// Stand-in for the esp UI framework: the editor of one business object class, driven by its manager's metadata.
package nl.quarara.esp.util;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import nl.quarara.esp.uiobjects.CheckBox;
import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.InputComponent;
import nl.quarara.esp.uiobjects.Panel;
import nl.quarara.esp.uiobjects.UIObject;
import nl.quarara.vegas.meta.AttributeMeta;
import nl.quarara.vegas.persistence.Manager;

/**
 * Builds one input component per attribute on first request, fills them from an object's getters
 * and copies their values into a bean or business object through its setters. MaintenancePanel
 * drives it through screenForCreate / screenForUpdate and the public methods.
 */
public class DefaultEditor implements Serializable {
	private static final long serialVersionUID = 1L;

	private static final String DATE = "dd-MM-yyyy";
	private static final String TIMESTAMP = "dd-MM-yyyy HH:mm:ss";

	private Manager manager;
	private Map<String, InputComponent> components = new LinkedHashMap<String, InputComponent>();
	private UIObject defaultScreen;
	private Object object;

	public DefaultEditor(Manager manager) throws Exception {
		this.manager = manager;
	}

	public InputComponent getInputComponent(String name) throws Exception {
		InputComponent component = components.get(name);
		if (component == null) {
			AttributeMeta meta = manager.getAttribute(name);
			if (meta == null) {
				throw new IllegalArgumentException("Unknown attribute " + name + " of " + manager.getClassType().getName());
			}
			component = getNewInputComponent(meta);
			components.put(name, component);
		}
		return component;
	}

	public void setInputComponent(String name, InputComponent component) {
		components.put(name, component);
	}

	public void setDefaultScreen(UIObject screen) {
		defaultScreen = screen;
	}

	/** Copies the value of every created component into the setter of that name (attributes without setter are skipped). */
	public void updateObject(Object bean, UIObject screen) throws Exception {
		for (Map.Entry<String, InputComponent> entry : components.entrySet()) {
			Method setter = setter(bean.getClass(), entry.getKey());
			if (setter != null) {
				setter.invoke(bean, convert(entry.getValue(), setter.getParameterTypes()[0]));
			}
		}
	}

	protected InputComponent getNewInputComponent(AttributeMeta meta) throws Exception {
		Class<?> type = meta.getJavaType();
		if (boolean.class.equals(type) || Boolean.class.equals(type) || "boolean".equals(meta.getType())) {
			return new CheckBox(meta.getTextKey());
		}
		Field field = new Field(meta.getTextKey());
		if ("number".equals(meta.getType())) {
			field.setType("number");
		}
		int length = meta.getLength();
		if ("date".equals(meta.getType())) {
			length = DATE.length();
		} else if ("timestamp".equals(meta.getType())) {
			length = TIMESTAMP.length();
		}
		if (length > 0) {
			field.setMaxLength(length + (meta.getDecimals() > 0 ? 2 : 0));
			field.setLength(Math.min(length, 60));
		}
		return field;
	}

	/** The default screen with every component emptied and the key components editable. */
	protected UIObject getScreenForCreate() throws Exception {
		defaultScreen();
		object = null;
		for (Map.Entry<String, InputComponent> entry : components.entrySet()) {
			if (entry.getValue() instanceof CheckBox) {
				((CheckBox) entry.getValue()).setValue(false);
			} else {
				entry.getValue().setValue();
			}
			if (isKey(entry.getKey())) {
				entry.getValue().setReadonly(false);
			}
		}
		return defaultScreen;
	}

	/** The default screen with every component filled from the object's getters; the key components are read-only. */
	protected UIObject getScreenForUpdate(Object bo) throws Exception {
		defaultScreen();
		object = bo;
		for (Map.Entry<String, InputComponent> entry : components.entrySet()) {
			Method getter = CommonObjectDataReader.getter(bo.getClass(), entry.getKey());
			if (getter == null) {
				continue;
			}
			Object value = getter.invoke(bo);
			InputComponent component = entry.getValue();
			if (component instanceof CheckBox) {
				((CheckBox) component).setValue(Boolean.TRUE.equals(value) || "true".equals(String.valueOf(value)));
			} else {
				component.setValueAsString(format(value));
			}
			if (isKey(entry.getKey())) {
				component.setReadonly(true);
			}
		}
		return defaultScreen;
	}

	/** Without a default screen set, one is made with the input components of every attribute. */
	private void defaultScreen() throws Exception {
		if (defaultScreen == null) {
			Panel panel = new Panel();
			for (AttributeMeta meta : manager.getAttributes()) {
				panel.addUIObject(getInputComponent(meta.getName()));
			}
			defaultScreen = panel;
		}
	}

	/** Builds the manager's data bean from the components and lets the manager create the object. */
	public Object getCreatedObject(UIObject createScreen) throws Exception {
		for (Method method : manager.getClass().getMethods()) {
			if ("create".equals(method.getName()) && method.getParameterTypes().length == 1
					&& method.getParameterTypes()[0].getName().endsWith("DataBean")) {
				Object bean = method.getParameterTypes()[0].newInstance();
				updateObject(bean, createScreen);
				return method.invoke(manager, bean);
			}
		}
		throw new UnsupportedOperationException("No create(DataBean) in " + manager.getClass().getName());
	}

	/** Copies the components into the object shown by the last update screen. */
	public Object getUpdatedObject(UIObject updateScreen) throws Exception {
		updateObject(object, updateScreen);
		return object;
	}

	public void deleteObject(Object object) throws Exception {
		object.getClass().getMethod("delete").invoke(object);
	}

	public boolean allowEdit(Object object) throws Exception {
		return true;
	}

	public boolean allowDelete(Object object) throws Exception {
		return true;
	}

	/** For MaintenancePanel: the create screen. */
	public final UIObject screenForCreate() throws Exception {
		return unmarked(getScreenForCreate());
	}

	/** For MaintenancePanel: the update screen of bo, which getUpdatedObject then updates. */
	public final UIObject screenForUpdate(Object bo) throws Exception {
		object = bo;
		return unmarked(getScreenForUpdate(bo));
	}

	/** A screen opened again shows no error marks of its last use. */
	private static UIObject unmarked(UIObject screen) {
		for (UIObject component : screen.getUIObjects(InputComponent.class, true)) {
			((InputComponent) component).removeInvalidTag();
		}
		return screen;
	}

	private boolean isKey(String name) {
		String[] keys = manager.getKeyNames();
		return keys != null && Arrays.asList(keys).contains(name);
	}

	private static Method setter(Class<?> type, String property) {
		String name = "set" + Character.toUpperCase(property.charAt(0)) + property.substring(1);
		for (Method method : type.getMethods()) {
			if (method.getName().equals(name) && method.getParameterTypes().length == 1) {
				method.setAccessible(true);
				return method;
			}
		}
		return null;
	}

	private static String format(Object value) {
		if (value == null) {
			return "";
		}
		if (value instanceof java.sql.Timestamp) {
			return new SimpleDateFormat(TIMESTAMP).format(value);
		}
		if (value instanceof java.util.Date) {
			return new SimpleDateFormat(DATE).format(value);
		}
		return value.toString();
	}

	private static Object convert(InputComponent component, Class<?> type) throws Exception {
		String text = component.getValue() == null ? "" : component.getValue().trim();
		if (String.class.equals(type)) {
			return component.getValue() == null ? "" : component.getValue();
		}
		if (boolean.class.equals(type) || Boolean.class.equals(type)) {
			return component instanceof CheckBox ? ((CheckBox) component).getValueAsBoolean() : Boolean.valueOf(text);
		}
		if (int.class.equals(type) || Integer.class.equals(type)) {
			return text.length() == 0 ? 0 : Integer.valueOf(text);
		}
		if (long.class.equals(type) || Long.class.equals(type)) {
			return text.length() == 0 ? 0L : Long.valueOf(text);
		}
		if (short.class.equals(type) || Short.class.equals(type)) {
			return text.length() == 0 ? (short) 0 : Short.valueOf(text);
		}
		if (double.class.equals(type) || Double.class.equals(type)) {
			return text.length() == 0 ? 0d : Double.valueOf(text);
		}
		if (BigDecimal.class.equals(type)) {
			return text.length() == 0 ? BigDecimal.ZERO : new BigDecimal(text);
		}
		if (java.util.Date.class.isAssignableFrom(type)) {
			if (text.length() == 0) {
				return null;
			}
			long time = new SimpleDateFormat(text.length() > DATE.length() ? TIMESTAMP : DATE).parse(text).getTime();
			if (java.sql.Timestamp.class.equals(type)) {
				return new java.sql.Timestamp(time);
			}
			return java.sql.Date.class.equals(type) ? new java.sql.Date(time) : new java.util.Date(time);
		}
		return text;
	}
}
