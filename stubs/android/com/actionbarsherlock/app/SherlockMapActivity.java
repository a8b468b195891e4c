// Stand-in for ActionBarSherlock's maps plug-in activity (not in the actionbarsherlock 4.4.0
// jar, and built on the retired Maps v1 API): a plain SherlockActivity, with the Sherlock action
// bar and menus.
package com.actionbarsherlock.app;

public abstract class SherlockMapActivity extends SherlockActivity {
}
