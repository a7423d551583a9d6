/*
 * Runs a class's static execute(String[]) by reflection, flattening name/value selections into one
 * argument array, e.g. {{"a","1"},{"b","2"}} becomes {"a","1","b","2"}, and returns what that
 * method returns.
 */
package nl.quarara.dwh;

import java.lang.reflect.Method;

public abstract class CommandHelper{
	public static String[] getArguments(String[][] selections) {
		String[] parms=new String[selections.length*2];
		int j=-1;
		for (int i=0;i < selections.length;i++) {
			j++;
			parms[j] = selections[i][0];				
			j++;
			parms[j] = selections[i][1];				
		}
		return parms;
	}
	
	public static Object execute(String className, String[][] selections) throws Exception {
		Class[] argTypes = {String[].class};
		Method method = Class.forName(className).getMethod("execute", argTypes);
		String[] parms = getArguments(selections);
		Object[] methodData = {parms};
		return method.invoke(null, methodData);
	}
}
