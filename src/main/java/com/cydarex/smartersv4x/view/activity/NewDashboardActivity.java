package com.cydarex.smartersv4x.view.activity;

/**
 * The dashboard that the Backup &amp; Restore header opens; none of its content is in this code.
 */
public class NewDashboardActivity extends b.b.k.c_2 {
}
