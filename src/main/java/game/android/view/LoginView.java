/*
 * Builds the login screen from absolutely positioned Android child views over a background:
 * account and password inputs, a remember-password toggle, a server label, and login, register and
 * back buttons. Each control gets its own listener object that receives this view. Every size and
 * position scales from a 320-unit design width through ViewDraw.screenWidth. Saved accounts live
 * in static lists shared by all instances. accountCount decides whether the dropdown appears, and
 * showAccountList hands a table of the names to MainView through its message handler. setState
 * passes a state on to the callback set on the base layout.
 */
package game.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.StateListDrawable;
import android.os.Message;
import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ddle.qihoo.R;
import com.lakoo.empire.utility.BtteryInfo;
import com.ddle.qihoo.MainActivity;

import java.util.Vector;

import game.android.main.AndroidText;
import game.android.main.Common;
import game.android.main.MainView;
import game.android.main.ViewDraw;
import game.android.main.World;

public class LoginView extends MMO2LayOut {
    /**
     * Number of saved accounts. The constructor adds the dropdown button only when this is above
     * zero, so it must be set before the view is built.
     */
    public static int accountCount = 0;
    /**
     * Saved account names, shared by every instance. showAccountList lists them in order, and
     * getLoginSource finds savedAccount's position in this list.
     */
    public static Vector<String> nameList = new Vector<String>();
    public static Vector<String> pwdList = new Vector<String>();
    private AbsoluteLayout.LayoutParams layoutParams = null;
    private EditText accountInput = null, passwordInput = null; //input box
    /**
     * Holds only the last chain image created. The first one stays on screen through the layout
     * but loses its field reference.
     */
    private ImageView chainImage = null;
    private TextView nameLabel = null;
    private Button_MMO2 loginButton = null;
    private Button_MMO2 registerButton = null;
    private Button_MMO2 backButton = null;
    private BorderTextView accountLabel = null;
    private BorderTextView accountHint = null;
    private BorderTextView passwordLabel = null;
    private ImageView dropdownButton = null;
    private ImageView clearButton = null;
    private Button_MMO2 rememberButton = null;
    private TextView rememberLabel = null;
    private ImageView separatorImage = null;
    /**
     * Set by showAccountList. It stays null until then, and also when TableView.create returns
     * null.
     */
    TableView accountTable;

    public static final String[] defaultAccounts = {"tester01", "tester02", "tester03", "tester04",
        "tester05", "tester06", "tester07", "tester08", "tester09",
        "tester10", "tester11", "tester12", "tester13", "tester14", "tester15",
        "tester16", "tester17", "tester18", "tester19", "tester20",
        "tester21", "tester22", "tester23", "tester24", "tester25", "game0011", "game0022", "game0033"
    };

    /**
     * Account picked from the saved list. getLoginSource gives -1 while this is null, and also
     * when the name is not in nameList, because indexOf returns -1.
     */
    public static String savedAccount = null;
    public static String savedPassword = null;

    /**
     * Each constructor copies this from Common.rememberPassword. It decides whether the password
     * field is prefilled and whether the remember toggle starts selected.
     */
    public static boolean rememberPassword = false;

    /** Where the account of a login came from: its index among the saved accounts, -1 when typed anew. */
    public static int getLoginSource() {
        return savedAccount == null ? -1 : nameList.indexOf(savedAccount);
    }

    /**
     * Text shown after AndroidText.serverText in the server label. It defaults to the NONE string,
     * may be rebuilt from the last server in the constructor, and is replaced by setServerName.
     */
    String serverName;
    /**
     * One state list per button, all filled in the constructor. Within each list, an entry added
     * earlier wins over later ones when both match.
     */
    StateListDrawable loginButtonBackground, registerButtonBackground, backButtonBackground, rememberBackground;

    public static boolean isRememberPassword() {
        return rememberPassword;
    }

    /**
     * Returns an empty string instead of failing once release has cleared the input.
     */
    public final String getAccount() {
        return accountInput == null ? "" : accountInput.getText().toString();
    }

    /**
     * Copies the names into an array and creates table id 11, titled with the account string. It
     * makes MainActivity.mainView the table's listener, posts the table to MainView.messageHandler
     * as message code 50, and attaches the same array as extras. If create returns null, nothing
     * is posted.
     */
    public final void showAccountList(Context con) {
        int size = nameList.size();
        String[] items = new String[size];
        nameList.copyInto(items);
        accountTable = TableView.create(con, (short) 11,
                items, true, Common.getString(R.string.ZHANG_HAO), null);
        if (accountTable != null) {
            accountTable.setListener(MainActivity.mainView);
            Message msg = MainView.messageHandler.obtainMessage(50, accountTable);
            MainView.messageHandler.sendMessage(msg);
            accountTable.setExtras(items);
        }
    }

    /**
     * Dereferences accountInput without a null check, unlike getAccount, so call it only between
     * construction and release.
     */
    public final void setAccount(String account) {
        accountInput.setText(account);
    }

    /**
     * Has the same precondition as setAccount, here for passwordInput.
     */
    public final void setPassword(String pwd) {
        passwordInput.setText(pwd);
    }

    public final String getPassword() {
        return passwordInput == null ? "" : passwordInput.getText().toString();
    }

    /**
     * Passes the state to the callback given through setListener. Nothing happens when no callback
     * is set.
     */
    public final void setState(int state) {
        notifyListener(state);
    }

    /**
     * Shows the server picked from the server menu in the same label the constructor fills.
     */
    public final void setServerName(String name) {
        serverName = name;
        if (nameLabel != null) {
            nameLabel.setText(AndroidText.serverText + serverName);
        }
    }

    /**
     * Points the next request at the picked server, in the same form as the other server choices.
     */
    public final void setServerAddress(String address) {
        // Overwrites the shared MainView.serverUrl, so the change reaches every later reader of
        // that field, not only this view.
        MainView.serverUrl = "http://" + address;
    }

    /**
     * Builds the widget tree once. Children draw in the order addView adds them, so the background
     * image comes first and everything added later sits above it.
     */
    public LoginView(Context con, short id) {
        super(con, id);
        int col_pwd, col_name;
        String str;
        Context context = con;
        String s = Common.getString(R.string.NONE);
        serverName = s;
        str = "";
        s = "nameList.size=" + nameList.size();
        Common.debugLog();
        s = "pwdList.size=" + pwdList.size();
        Common.debugLog();

        // The label is rebuilt only when both the current server id and the last server name are
        // non-empty. The name is cut before its first '(' and prefixed by the id, so id "3" with
        // name "East(new)" gives "3East". A name without '(' or starting with '(' is kept whole.
        if (!(Common.currentServerId == null || Common.currentServerId.equals(str)) && !(Common.lastServerName == null || Common.lastServerName.equals(str))) {
            col_pwd = Common.lastServerName.indexOf('(');
            s = col_pwd > 0 && col_pwd < Common.lastServerName.length() ?
                    Common.lastServerName.substring(0, Common.lastServerName.indexOf('(')) : Common.lastServerName;
            serverName = Common.currentServerId + s;
        }
        // Must run before the password field and the toggle are built, since both read this value.
        rememberPassword = Common.rememberPassword;
        str = AndroidText.serverText + serverName;
        Paint paint = new Paint();
        loginButtonBackground = new StateListDrawable();
        registerButtonBackground = new StateListDrawable();
        backButtonBackground = new StateListDrawable();
        rememberBackground = new StateListDrawable();

        ImageView bgImage = new ImageView(context);
        bgImage.setImageResource(R.drawable.bg);
        bgImage.setOnClickListener(new LoginBackgroundListener(this));
        layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth, ViewDraw.screenHeight, 0, 0);
        addView(bgImage, layoutParams);

        ViewDraw.addBackground(context, this, true);

        clearButton = new ImageView(context);
        clearButton.setImageResource(R.drawable.but_8_1);
        clearButton.setOnClickListener(new LoginClearListener(this));

        // Every position uses screenWidth*n/320, vertical offsets included, so the layout scales
        // with width only. With a 640-pixel width this clear button becomes 88 by 88 at (0, 6).
        layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth*44/320, ViewDraw.screenWidth*44/320, 0, ViewDraw.screenWidth*3/320);
        addView(clearButton, layoutParams);

        Context context1 = context;
        paint.setTextSize(Common.titleTextSize);
        // Measures the text width in the title size so the label can be centred on
        // ViewDraw.centerX.
        col_pwd = ViewDraw.getTextWidth(Common.getString(R.string.ACCOUNT_LOGIN_BUTTON), paint);
        col_name = ViewDraw.getTextHeight(Common.getString(R.string.ACCOUNT_LOGIN_BUTTON), paint);
        accountLabel = new BorderTextView(context, 4, 0, 16777215);
        accountLabel.setText(Common.getString(R.string.ACCOUNT_LOGIN_BUTTON));
        accountLabel.setTextSize(Common.titleTextSize);

        layoutParams = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, ViewDraw.centerX-col_pwd/2, ViewDraw.screenWidth*13/320);
        addView(accountLabel, layoutParams);

        InputFilter[] filter = new InputFilter[1];
        filter[0] = new InputFilter.LengthFilter(20);

        accountInput = new EditText(context);
        accountInput.setSingleLine();
        accountInput.setBackgroundResource(R.drawable.inputbox_02_1);
        accountInput.setPadding(ViewDraw.screenWidth*95/320, ViewDraw.screenWidth*6/320, ViewDraw.screenWidth*25/320, ViewDraw.screenWidth*8/320);
        accountInput.setHint(Common.getString(R.string.ZHANG_HAO));
        accountInput.setText(World.accountName);
        accountInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.inputTextSize);

        // With a 640-pixel width the box is 460 by 90 at (92, 152). The 95-unit left padding keeps
        // typed text clear of the account hint placed at 66 units across.
        layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth*230/320, ViewDraw.screenWidth*45/320, ViewDraw.screenWidth*46/320, ViewDraw.screenWidth*76/320);
        addView(accountInput, layoutParams);

        accountHint = new BorderTextView(context1, 3, 0, 16777215);
        accountHint.setText(Common.getString(R.string.ZHANG_HAO));
        accountHint.setTextSize(Common.buttonTextSize);

        layoutParams = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, ViewDraw.screenWidth*66/320, ViewDraw.screenWidth*88/320);
        addView(accountHint, layoutParams);

        passwordInput = new EditText(context);
        passwordInput.setBackgroundResource(R.drawable.inputbox_02);
        passwordInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.inputTextSize);
        passwordInput.setPadding(ViewDraw.screenWidth*95/320, ViewDraw.screenWidth*6/320, ViewDraw.screenWidth*8/320, ViewDraw.screenWidth*8/320);
        passwordInput.setSingleLine();
        // Masks the typed characters on screen, while getPassword still returns the plain text.
        passwordInput.setTransformationMethod(new PasswordTransformationMethod());
        passwordInput.setHint(AndroidText.passwordText);
        // The stored World.password is filled in only when remembering is on; otherwise the field
        // starts empty.
        if (rememberPassword) {
            passwordInput.setText(World.password);
        }

        layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth*230/320, ViewDraw.screenWidth*45/320, ViewDraw.screenWidth*46/320, ViewDraw.screenWidth*127/320);
        addView(passwordInput, layoutParams);

        passwordLabel = new BorderTextView(context, 3, 0, 16777215);
        passwordLabel.setText(AndroidText.passwordText);
        passwordLabel.setTextSize(Common.buttonTextSize);

        layoutParams = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, ViewDraw.screenWidth*66/320, ViewDraw.screenWidth*139/320);
        addView(passwordLabel, layoutParams);

        dropdownButton = new ImageView(context);
        dropdownButton.setImageResource(R.drawable.map_down_1);
        dropdownButton.setOnClickListener(new LoginDropdownListener(this));

        layoutParams = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, ViewDraw.screenWidth*250/320, ViewDraw.screenWidth*83/320);
        // The click listener is attached above either way, but the button joins the layout only
        // when saved accounts exist.
        if (accountCount > 0)//show little dropdown button
        {
            addView(dropdownButton, layoutParams);
        }

        chainImage = new ImageView(context);
        chainImage.setImageResource(R.drawable.chain_1);

        // Two identical chain images sit at 50 and 266 units across. Each runs from 113 to 133
        // units down, bridging the gap between the account box (ending at 121) and the password
        // box (starting at 127).
        layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth*7/320, ViewDraw.screenWidth*20/320, ViewDraw.screenWidth*50/320, ViewDraw.screenWidth*113/320);
        addView(chainImage, layoutParams);

        chainImage = new ImageView(context);
        chainImage.setImageResource(R.drawable.chain_1);

        layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth*7/320, ViewDraw.screenWidth*20/320, ViewDraw.screenWidth*266/320, ViewDraw.screenWidth*113/320);
        addView(chainImage, layoutParams);

        rememberButton = new Button_MMO2(context);
        // Starting selected makes the toggle show the first entry of its state list.
        rememberButton.setSelected(rememberPassword);
        // The selected-and-enabled entry must be added before the plain enabled set.
        // StateListDrawable uses the first entry whose states all match, and an enabled selected
        // button also matches enabledStates.
        rememberBackground.addState(View.ENABLED_SELECTED_STATE_SET, getResources().getDrawable(R.drawable.choice_s_1));
        rememberBackground.addState(enabledStates, getResources().getDrawable(R.drawable.choice_s_2));
        rememberButton.setBackgroundDrawable(rememberBackground);

        //set button onclick listenr
        rememberButton.setOnClickListener(new LoginRememberListener(this));

        //add button to layer
        layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth*26/320, ViewDraw.screenWidth*24/320, ViewDraw.screenWidth*48/320, ViewDraw.screenWidth*185/320);
        addView(rememberButton, layoutParams);

        rememberLabel = new TextView(context);
        rememberLabel.setTextColor(Color.rgb(52, 30, 40));
        rememberLabel.setText(AndroidText.rememberPasswordText);
        rememberLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.labelTextSize);

        layoutParams = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, ViewDraw.screenWidth*79/320, ViewDraw.screenWidth*188/320);
        addView(rememberLabel, layoutParams);

        nameLabel = new TextView(context);
        nameLabel.setText(str);
        nameLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, Common.labelTextSize);
        paint.setTextSize(Common.labelTextSize);
        col_pwd = ViewDraw.getTextWidth(str, paint);
        nameLabel.setTextColor(Color.rgb(52, 30, 40));
        nameLabel.setSingleLine();

        // Centred horizontally by half the text width measured in the label size. Its top is
        // screenWidth itself, because 320/320 is one.
        layoutParams = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, ViewDraw.centerX-col_pwd/2, ViewDraw.screenWidth*320/320);
        addView(nameLabel, layoutParams);

        separatorImage = new ImageView(context);
        separatorImage.setImageResource(R.drawable.bg_d);

        layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth*216/320, ViewDraw.screenWidth*18/320, ViewDraw.screenWidth*58/320, ViewDraw.screenWidth*342/320);
        addView(separatorImage, layoutParams);


        loginButton = new Button_MMO2(context);
        paint.setTextSize(Common.largeButtonTextSize);
        col_pwd = ViewDraw.getTextWidth(AndroidText.loginText, paint);
        col_name = ViewDraw.getTextHeight(AndroidText.loginText, paint);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.button_03_1);
        int h = bitmap.getWidth();
        int w = ViewDraw.screenWidth;
        h = bitmap.getHeight();
        w = ViewDraw.screenWidth;
        // Sets the caption offset inside the button. x centres the text in the 218-unit width, and
        // y is half the 32-unit height plus half the text height, less 2. At width 320 with text
        // 40 by 12 pixels this gives (89, 20).
        loginButton.addButton((ViewDraw.screenWidth * 218/320 - col_pwd)/2, (ViewDraw.screenWidth * 32/320 + col_name)/2-2, AndroidText.loginText, 3, 0, 16777215, Common.largeButtonTextSize, true);

        // The pressed entry goes first for the same reason as on the remember toggle: a pressed
        // button also matches enabledStates.
        loginButtonBackground.addState(pressedEnabledStates, getResources().getDrawable(R.drawable.button_03_1_2));
        loginButtonBackground.addState(enabledStates, getResources().getDrawable(R.drawable.button_03_1));
        loginButton.setBackgroundDrawable(loginButtonBackground);
        loginButton.setOnClickListener(new LoginButtonListener(this));
        loginButton.setClickable(true);
        layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth*218/320, ViewDraw.screenWidth*32/320, ViewDraw.screenWidth*55/320, ViewDraw.screenWidth*219/320);
        addView(loginButton, layoutParams);

        registerButton = new Button_MMO2(context);
        paint.setTextSize(Common.buttonTextSize);
        col_pwd = ViewDraw.getTextWidth(AndroidText.registerText, paint);
        col_name = ViewDraw.getTextHeight(AndroidText.registerText, paint);
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.button_02);
        h = bitmap.getWidth();
        w = ViewDraw.screenWidth;
        h = bitmap.getHeight();
        w = ViewDraw.screenWidth;
        // Uses the same caption centring as the login button, over the 98-unit width of the
        // smaller buttons.
        registerButton.addButton((ViewDraw.screenWidth * 98/320 - col_pwd)/2, (ViewDraw.screenWidth * 32/320 + col_name)/2-2, AndroidText.registerText, 3, 0, 16777215, Common.buttonTextSize, true);
        registerButton.setOnClickListener(new LoginRegisterListener(this));
        //change button collor
        registerButtonBackground.addState(pressedEnabledStates, getResources().getDrawable(R.drawable.button_02_2));
        registerButtonBackground.addState(enabledStates, getResources().getDrawable(R.drawable.button_02));
        registerButton.setBackgroundDrawable(registerButtonBackground);
        layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth*98/320, ViewDraw.screenWidth*32/320, ViewDraw.screenWidth*55/320, ViewDraw.screenWidth*257/320);
        addView(registerButton, layoutParams);

        backButton = new Button_MMO2(context);
        paint.setTextSize(Common.buttonTextSize);
        col_pwd = ViewDraw.getTextWidth(AndroidText.backText, paint);
        col_name = ViewDraw.getTextHeight(AndroidText.backText, paint);
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.button_02);
        h = bitmap.getWidth();
        w = ViewDraw.screenWidth;
        h = bitmap.getHeight();
        w = ViewDraw.screenWidth;
        backButton.addButton((ViewDraw.screenWidth * 98/320 - col_pwd)/2, (ViewDraw.screenWidth * 32/320 +col_name)/2-2, AndroidText.backText, 3, 0, 16777215, Common.buttonTextSize, true);
        backButton.setOnClickListener(new LoginBackListener(this));//change button collor
        backButtonBackground.addState(pressedEnabledStates, getResources().getDrawable(R.drawable.button_02_2));
        backButtonBackground.addState(enabledStates, getResources().getDrawable(R.drawable.button_02));
        backButton.setBackgroundDrawable(backButtonBackground);
        // Register and back sit side by side at 55 and 174 units, each 98 wide. The back button
        // ends at 272, one unit short of the login button's right edge at 273.
        layoutParams = new AbsoluteLayout.LayoutParams(ViewDraw.screenWidth*98/320, ViewDraw.screenWidth*32/320, ViewDraw.screenWidth*174/320, ViewDraw.screenWidth*257/320);
        addView(backButton, layoutParams);
    }

    @Override
    public final void release() {
        layoutParams = null;
        accountInput = null;
        passwordInput = null;
        chainImage = null;
        nameLabel = null;
        loginButton = null;
        registerButton = null;
        backButton = null;
        accountLabel = null;
        accountHint = null;
        passwordLabel = null;

        loginButtonBackground = null;
        registerButtonBackground = null;
        backButtonBackground = null;
        rememberBackground = null;
    }


    @Override
    public final void draw(Canvas canvas, int offsetX, int offsetY, Paint paint) {}

    @Override
    public final void onUpdate() {
    }

    @Override
    public final void reload() {}
}
