/*
 * Builds the menu bar for a screen: the Maintenance, Admin, System files and Help menus, plus
 * either a sign-off or a sign-on action. The AS400 is used only for the serial-number check in
 * GeneralHelper.isDevelopmentMachine, which decides whether the Export item appears. A session
 * attribute of the DataObject decides which of the two actions is added.
 */
package nl.quarara.dwh.ui;

import com.ibm.as400.access.AS400;

import nl.quarara.dwh.adapters.AboutAdapter;
import nl.quarara.dwh.adapters.ApplicationProcess;
import nl.quarara.dwh.adapters.ExportProcess;
import nl.quarara.dwh.adapters.ImportProcess;
import nl.quarara.dwh.adapters.LinkProcess;
import nl.quarara.dwh.adapters.LoginAdapter;
import nl.quarara.dwh.adapters.LogoutAdapter;
import nl.quarara.dwh.adapters.WarehouseProcess;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.servlet.ESPUserContext;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.ApplicationUpdateAction;
import nl.quarara.esp.uiobjects.LinkAction;
import nl.quarara.esp.uiobjects.Menu;
import nl.quarara.esp.uiobjects.MenuBar;
import nl.quarara.esp.uiobjects.ViewAction;

public abstract class MenuBarHelper {

	public static MenuBar getMenuBar(AS400 as400, DataObject dataObject) throws Exception {
		// Checked once per call, before any menu is built, so a failing system value lookup throws
		// before any menu exists.
		boolean isDevelopmentMachine = GeneralHelper.isDevelopmentMachine(as400);

		MenuBar menuBar = new MenuBar();

		Menu menu = new Menu("Menu.Maintenance");
		menu.setIcon("computer_edit.png");
		menuBar.addMenu(menu);
		// Each maintenance item opens the start page of its process adapter with the method show.
		menu.addMenuItem(new Action("MenuItem.Applications").setAdapter(ApplicationProcess.getStartPage()).setMethod("show").setIcon("application.png"));
		menu.addMenuItem(new Action("MenuItem.Warehouses").setAdapter(WarehouseProcess.getStartPage()).setMethod("show").setIcon("server_database.png"));
		menu.addMenuItem(new Action("MenuItem.Links").setAdapter(LinkProcess.getStartPage()).setMethod("show").setIcon("connect.png"));

		menu = new Menu("Menu.Admin");
		menu.setIcon("cog.png");
		menuBar.addMenu(menu);
		menu.addMenuItem(new ApplicationUpdateAction().setIcon("bug_go.png"));

		menu = new Menu("Menu.SystemFiles");
		menu.setIcon("sum.png");
		menuBar.addMenu(menu);
		menu.addMenuItem(new Action("MenuItem.Import").setAdapter(ImportProcess.getStartPage()).setMethod("show").setIcon("database_upload.png"));
		// Export is offered only on the development machine, while Import is always shown.
		if (isDevelopmentMachine) {
			menu.addMenuItem(new Action("MenuItem.Export").setAdapter(ExportProcess.getStartPage()).setMethod("show").setIcon("database_download.png"));
		}

		menu = new Menu("Menu.Help");
		menu.setIcon("information.png");
		// The help link path contains the current locale, for example
		// help/nl_NL/Warehouse/index.html when the locale is nl_NL.
		menu.addMenuItem(new LinkAction("MenuItem.Help", "help/" + ESPUserContext.getLocale() + "/Warehouse/index.html").setIcon("help.png"));
		menu.addMenuItem(new ViewAction().setIcon("images.png"));
		menu.addMenuItem(new Action("MenuItem.About", AboutAdapter.class).setIcon("information.png"));
		menuBar.addMenu(menu);

		// Sessions carrying a SingleSigOn attribute get a logout action; all others get a
		// new-login action instead, both with the same door icon.
		if (dataObject.getSessionAttribute("SingleSigOn") != null) {
			menuBar.addAction(new Action("MenuItem.Signoff", LogoutAdapter.class, "logout").setIcon("door_out.png"));
		} else {
			menuBar.addAction(new Action("MenuItem.SignonAgain", LoginAdapter.class, "newLogin").setIcon("door_out.png"));
		}
		return menuBar;
	}
}
