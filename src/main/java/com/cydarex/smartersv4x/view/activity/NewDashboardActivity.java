package com.cydarex.smartersv4x.view.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The dashboard that the Backup &amp; Restore header opens; none of its content is in this code.
 */
public class NewDashboardActivity extends AppCompatActivity {
}
