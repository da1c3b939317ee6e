/*
 * Subclasses AppController without adding or overriding any member.
 */
package com.ralnobex.apps.admin.UI;

import com.ralnobex.apps.AppController;

public class SysAppController extends AppController {
}
