/*
 * Gives every screen the same right-hand sliding menu: category buttons, a search box that opens
 * SearchActivity, and buttons that start the home, video and favorites screens. Category names are
 * fetched by BackgroundGetCategoryLabels and turned into buttons by setCategories. A tap on a
 * button stores the category in categoryId and categoryName and then starts
 * BackgroundCategoryArticles. That task loads the category through DataLoader and, when it
 * finishes, opens CategoryActivityList with those two values. Both tasks show a cancelable
 * progress dialog, and dismissing it cancels the task.
 */
package com.weltavo.yasmina;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.slidingmenu.lib.SlidingMenu;

import java.net.URL;

public abstract class BaseActivity extends Activity {
    LinearLayout categoriesButtons;
    SlidingMenu menu = null;
    EditText tvSearch;
    int categoryId;
    String categoryName;
    GetData gd;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gd = App.getGetData();
        App.categories = null;
        // menu is null on a fresh instance. The lookups below run before the subclasses shown call
        // setContentView, so evSearch and layoutCategoriesRe have to resolve within the menu
        // layout attached in setSlidingMenu.
        if (this.menu == null) {
            setSlidingMenu();
            tvSearch = (EditText) findViewById(R.id.evSearch);
            tvSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        String search = tvSearch.getText().toString();
                        // Spaces are turned into '+', so typing "red dress" sends "red+dress" as
                        // the search extra.
                        search = search.replace(" ", "+");
                        Bundle bun = new Bundle();
                        bun.putString("search", search);
                        Intent i = new Intent(BaseActivity.this, SearchActivity.class);
                        i.putExtras(bun);
                        BaseActivity.this.startActivity(i);
                    }
                    // Returning false means the action is not reported as consumed, so the default
                    // editor handling still runs after the search screen is started.
                    return false;
                }
            });

        }

    }

    public void onStart() {
        super.onStart();
    }

    public void onStop() {
        super.onStop();
    }

    protected void setSlidingMenu() {
        this.menu = new SlidingMenu(this);
        this.menu.setMode(SlidingMenu.RIGHT);
        this.menu.setTouchModeAbove(1);
        this.menu.setShadowWidthRes(R.dimen.shadow_width);
        this.menu.setShadowDrawable(R.drawable.shadow_right);
        this.menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        this.menu.setFadeDegree(0.35F);
        this.menu.attachToActivity(this, 1);
        this.menu.setMenu(R.layout.menu_sliding);

        // The button container is looked up before setCategoriesCheckNull, because setCategories
        // adds its buttons to it, whether it runs at once or after the background load.
        categoriesButtons = (LinearLayout) findViewById(R.id.layoutCategoriesRe);
        setCategoriesCheckNull();
    }

    public void onClickHome(View view) {
        menu.toggle();
        Intent i = new Intent(this, HomeActivityList.class);
        startActivity(i);
    }

    public void onClickBtnMenu(View view) {
        menu.toggle();
    }

    public void onClickVideo(View view) {
        menu.toggle();
        Intent i = new Intent(this, VideoCategoryActivity.class);
        startActivity(i);
    }

    public void onClickFavorites(View view) {
        menu.toggle();
        Intent i = new Intent(this, FavoritesActivity.class);
        startActivity(i);
    }

    /**
     * layoutSearch must be present in the current view hierarchy, otherwise getParent is called on
     * null and throws.
     */
    public void removeSearchOption() {
        LinearLayout search = (LinearLayout) findViewById(R.id.layoutSearch);
        ViewGroup parent = (ViewGroup) search.getParent();
        parent.removeView(search);
    }

    public void openQa() {
    }

    public void openLogin() {
    }

    /**
     * When App.categories is null, the buttons are built later in the background task's
     * onPostExecute. Otherwise they are built at once from the cached list.
     */
    public void setCategoriesCheckNull() {
        if (App.categories == null) {
            new BackgroundGetCategoryLabels().execute();
        } else {
            setCategories();
        }

    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void addAnalytics(RelativeLayout rlHeader) {
        // The WebView has a size of zero by zero, so the script in App.EmTag runs and fires its
        // image request without showing anything. Each call adds a new WebView to the header.
        WebView wv = new WebView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, 0);
        wv.setLayoutParams(layoutParams);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.loadDataWithBaseURL("", App.EmTag, "text/html", "UTF-8", null);
        rlHeader.addView(wv);
    }

    public void setCategories() {
        try {
            if (App.categories != null && App.categories.size() > 0) {
                for (int i = 0; i < App.categories.size(); i++) {
                    Button b = new Button(this);
                    b.setTextSize(14);
                    b.setTextColor(Color.WHITE);
                    b.setGravity(Gravity.RIGHT | Gravity.CENTER);

                    // applyDimension converts dp to pixels for the current screen. At a density of
                    // 2.0, the 10dp padding becomes 20px and the 44dp height becomes 88px.
                    int pading = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, this.getResources()
                            .getDisplayMetrics());

                    b.setPadding(pading, 0, pading, 0);
                    int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, this.getResources()
                            .getDisplayMetrics());
                    ViewGroup.LayoutParams lpb = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                    b.setLayoutParams(lpb);
                    b.setBackgroundResource(R.drawable.menu);
                    final String name = App.categories.get(i).getName();
                    final int tid = App.categories.get(i).getId();
                    b.setText(name);
                    b.setTag(Integer.valueOf(tid));
                    b.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            menu.toggle();
                            // The task and finishedCategoryLoading read these fields when they
                            // run, so they always act on the most recently tapped category.
                            categoryId = tid;
                            categoryName = name;
                            new BackgroundCategoryArticles().execute();

                        }
                    });
                    categoriesButtons.addView(b);

                }
            }
        } catch (Exception e) {
            // An exception at any point stops the loop, so buttons created before the failure stay
            // and later categories get none.
            Log.e("BaseActivity.setCategories()", e.toString());
        }

    }

    public class BackgroundCategoryArticles extends AsyncTask<URL, Integer, Long> {
        /**
         * The dialog is created and shown when the task object is constructed, which happens on
         * the thread that creates the task. onPreExecute then changes its content and shows it
         * again.
         */
        ProgressDialog dialog = ProgressDialog.show(BaseActivity.this, "", "تحميل ...", true);
        private AsyncTask<URL, Integer, Long> updateTask = null;

        protected void onPostExecute(Long result) {

            try {
                // Dismissing here also fires the dismiss listener, but the task has already
                // finished, so the cancel call has no effect.
                this.dialog.dismiss();
                this.dialog = null;
            } catch (Exception localException) {

            }
            finishedCategoryLoading();
        }

        protected void onPreExecute() {
            // The anonymous dismiss listener needs this reference to cancel the task that owns it.
            this.updateTask = this;
            this.dialog.setCancelable(true);

            this.dialog.setContentView(R.layout.loading_n);
            this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    // When the user dismisses the dialog, the task is cancelled. AsyncTask then
                    // skips onPostExecute, so the category screen is not opened.
                    BackgroundCategoryArticles.this.updateTask.cancel(true);
                }
            });
            this.dialog.show();
        }

        protected Long doInBackground(URL[] params) {
            if (!isCancelled())
                DataLoader.getCategoryData(categoryId);
            return null;
        }

        public void onProgressUpdate(Integer[] progress) {
        }
    }

    private void finishedCategoryLoading() {
        Intent i = new Intent(this, CategoryActivityList.class);
        Bundle bun = new Bundle();
        bun.putString("nameCategory", categoryName);
        // The id is passed as a string, and CategoryActivityList parses it back with
        // Integer.valueOf.
        bun.putString("idCategory", String.valueOf(categoryId));
        i.putExtras(bun);
        BaseActivity.this.startActivity(i);
    }

    /**
     * Follows the same dialog and cancel pattern as BackgroundCategoryArticles. If the dialog is
     * dismissed before the load ends, setCategories never runs and the menu stays empty until the
     * next screen is created.
     */
    public class BackgroundGetCategoryLabels extends AsyncTask<URL, Integer, Long> {
        ProgressDialog dialog = ProgressDialog.show(BaseActivity.this, "", "تحميل ...", true);
        private AsyncTask<URL, Integer, Long> updateTask = null;

        protected void onPostExecute(Long result) {
            try {
                this.dialog.dismiss();
                this.dialog = null;
            } catch (Exception localException) {
            }
            // setCategories builds buttons from whatever App.categories holds after
            // DataLoader.getCategories has returned. If the list is still null or empty, no
            // buttons are added.
            setCategories();
        }

        protected void onPreExecute() {
            this.updateTask = this;
            // Setting the content view replaces the dialog's standard progress content with the
            // loading_n layout.
            this.dialog.setContentView(R.layout.loading_n);
            this.dialog.setCancelable(true);
            this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    BackgroundGetCategoryLabels.this.updateTask.cancel(true);
                }
            });
            this.dialog.show();
        }

        protected Long doInBackground(URL[] params) {
            if (!isCancelled())
                DataLoader.getCategories();
            return null;
        }

        public void onProgressUpdate(Integer[] progress) {
        }
    }
}
