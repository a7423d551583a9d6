// Stand-in for the esp UI framework: builds and reads a Quartz cron expression (daily, weekly, monthly or typed).
package nl.quarara.esp.uiobjects;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.quartz.CronExpression;

import nl.quarara.esp.language.TranslationHelperImpl;

/**
 * "0 30 6 * * ?" is daily at 06:30, "0 30 6 ? * MON,FRI" weekly on those days, "0 30 6 15 * ?"
 * monthly on the 15th; any other expression is shown as typed, an empty one as no schedule.
 */
public class CronSchedulePanel extends Panel {
	private static final long serialVersionUID = 1L;

	private static final String[] DAYS = { "MON", "TUE", "WED", "THU", "FRI", "SAT", "SUN" };
	private static final String[] DAY_LABELS = { "Label.Monday", "Label.Tuesday", "Label.Wednesday", "Label.Thursday", "Label.Friday", "Label.Saturday", "Label.Sunday" };
	private static final Pattern DAILY = Pattern.compile("0 (\\d{1,2}) (\\d{1,2}) \\* \\* \\?");
	private static final Pattern WEEKLY = Pattern.compile("0 (\\d{1,2}) (\\d{1,2}) \\? \\* ((?:MON|TUE|WED|THU|FRI|SAT|SUN)(?:,(?:MON|TUE|WED|THU|FRI|SAT|SUN))*)");
	private static final Pattern MONTHLY = Pattern.compile("0 (\\d{1,2}) (\\d{1,2}) (\\d{1,2}) \\* \\?");
	private static final Pattern TIME = Pattern.compile("(\\d{1,2}):(\\d{2})");

	private ComboBox frequency = new ComboBox("Label.cron");
	private Field time = new Field("Label.Time");
	private CheckBox[] days = new CheckBox[DAYS.length];
	private Field dayOfMonth = new Field("Day of month");
	private Field expression = new Field("Cron expression");

	public CronSchedulePanel() {
		frequency.addOption("None", "");
		frequency.addOption("Daily", "D");
		frequency.addOption("Weekly", "W");
		frequency.addOption("Monthly", "M");
		frequency.addOption("Cron expression", "C");
		time.setLength(5);
		time.setMaxLength(5);
		dayOfMonth.setType("number");
		dayOfMonth.setLength(2);
		dayOfMonth.setMaxLength(2);
		expression.setLength(40);
		addUIObject(frequency);
		addUIObject(time);
		FieldGroup week = new FieldGroup();
		for (int i = 0; i < DAYS.length; i++) {
			days[i] = new CheckBox(DAY_LABELS[i]);
			days[i].setOrientationCheckBFirst();
			week.add(days[i]);
		}
		addUIObject(week);
		addUIObject(dayOfMonth);
		addUIObject(expression);
	}

	/** Shows the expression in the fields. */
	public void setCronString(String cron) {
		String text = cron == null ? "" : cron.trim();
		time.setValue("");
		dayOfMonth.setValue("");
		expression.setValue("");
		for (CheckBox day : days) {
			day.setValue(false);
		}
		Matcher m;
		if (text.length() == 0) {
			frequency.setValueAsString("");
		} else if ((m = DAILY.matcher(text)).matches()) {
			frequency.setValueAsString("D");
			setTime(m);
		} else if ((m = WEEKLY.matcher(text)).matches()) {
			frequency.setValueAsString("W");
			setTime(m);
			for (String day : m.group(3).split(",")) {
				for (int i = 0; i < DAYS.length; i++) {
					if (DAYS[i].equals(day)) {
						days[i].setValue(true);
					}
				}
			}
		} else if ((m = MONTHLY.matcher(text)).matches()) {
			frequency.setValueAsString("M");
			setTime(m);
			dayOfMonth.setValue(m.group(3));
		} else {
			frequency.setValueAsString("C");
			expression.setValue(text);
		}
	}

	/** The expression the fields describe ("" for no schedule); throws UserErrorMessage for incomplete or invalid input. */
	public String getCronString() throws UserErrorMessage {
		String mode = frequency.getValue();
		if ("C".equals(mode)) {
			String text = expression.getValue().trim();
			if (!CronExpression.isValidExpression(text)) {
				throw invalid(expression);
			}
			return text;
		}
		if (!"D".equals(mode) && !"W".equals(mode) && !"M".equals(mode)) {
			return "";
		}
		Matcher m = TIME.matcher(time.getValue().trim());
		if (!m.matches() || Integer.parseInt(m.group(1)) > 23 || Integer.parseInt(m.group(2)) > 59) {
			throw invalid(time);
		}
		String start = "0 " + Integer.parseInt(m.group(2)) + " " + Integer.parseInt(m.group(1)) + " ";
		if ("D".equals(mode)) {
			return start + "* * ?";
		}
		if ("W".equals(mode)) {
			StringBuilder list = new StringBuilder();
			for (int i = 0; i < DAYS.length; i++) {
				if (days[i].isChecked()) {
					list.append(list.length() > 0 ? "," : "").append(DAYS[i]);
				}
			}
			if (list.length() == 0) {
				throw invalid(days[0]);
			}
			return start + "? * " + list;
		}
		String day = dayOfMonth.getValue().trim();
		if (!day.matches("\\d{1,2}") || Integer.parseInt(day) < 1 || Integer.parseInt(day) > 31) {
			throw invalid(dayOfMonth);
		}
		return start + Integer.parseInt(day) + " * ?";
	}

	private void setTime(Matcher m) {
		time.setValue((m.group(2).length() == 1 ? "0" : "") + m.group(2) + ":" + (m.group(1).length() == 1 ? "0" : "") + m.group(1));
	}

	private static UserErrorMessage invalid(InputComponent component) {
		component.setInvalidTag();
		TranslationHelperImpl t = TranslationHelperImpl.getInstance();
		return new UserErrorMessage(t.translate(component.getLabel()) + ": " + t.translate("esp.invalid", "not valid"));
	}
}
