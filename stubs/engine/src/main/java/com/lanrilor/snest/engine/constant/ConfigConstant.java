// Stand-in of the engine that hosts the apps: a plain replacement, not the engine itself.
package com.lanrilor.snest.engine.constant;

import java.util.Collections;
import java.util.Set;

public class ConfigConstant {
    /** Folder of the installed front-end files, from the setting -Dsnest.ui.dir. */
    public static final String APP_INSTALL_UI_DIR = System.getProperty("snest.ui.dir", "ui");

    /** Model names whose data is broadcast to every data source; none here. */
    public static final Set<String> BROADCAST_TABLES = Collections.emptySet();
}
