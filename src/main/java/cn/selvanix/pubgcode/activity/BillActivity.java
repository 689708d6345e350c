package cn.selvanix.pubgcode.activity;

/**
 * No file says what this screen shows: it opens with its title bar and closes on back.
 */
public class BillActivity extends TitleBarActivity {
}
