/*
 * Base activity for the app's screens. onCreate runs in a fixed order: it installs a fragment
 * factory, sets the layout from getLayoutResourceId(), then calls initializeComponent() as the
 * subclass hook. When a host in one sport's package shows a fragment from another sport, the
 * factory swaps in the host sport's class of the same name. Web responses reach
 * handleWebRequestCode, including those that AppBaseFragment and AppBaseDialogFragment pass up to
 * the host. One lazily made progress dialog, one match-expire dialog and one static image client
 * are reused across calls, and navigation helpers apply a fade transition.
 */
package com.app.appbase;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.R;
import com.app.model.ContestModel;
import com.app.model.MatchModel;
import com.app.model.RewardModel;
import com.app.model.UserModel;
import com.app.preferences.UserPrefs;
import com.app.ui.MyApplication;
import com.app.ui.main.contestinvite.ContestInviteActivity;
import com.app.ui.main.addcash.AddCashActivity;
import com.app.ui.main.dashboard.profile.myaccount.transactionhistory.TransactionHistoryActivity;
import com.app.ui.main.withdrawoption.WithdrawOptionActivity;
import com.app.ui.dialogs.RewardReceivedDialog;
import com.app.ui.main.dashboard.profile.reward.RewardActivity;
import com.app.ui.splash.SplashActivity;
import com.awss3.S3BucketHelper;
import com.base.BaseFragment;
import com.obvavo.retrofitwrapper.WebRequest;
import com.obvavo.retrofitwrapper.WebServiceResponseListener;
import com.rest.WebRequestHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Activity base of the app's screens: sets the layout, then initializeComponent(); gives the
 * request helper, the signed-in user, messages, dialogs and navigation the screens share.
 */
public abstract class AppBaseActivity extends AppCompatActivity implements View.OnClickListener,
        WebServiceResponseListener
{
    /**
     * Public so the fragment and dialog bases copy the same sign into their own currency_symbol
     * fields.
     */
    public static final String CURRENCY_SYMBOL = "\u20B9";
    /**
     * Both class names must start with this prefix before a sport swap is tried; its length, 16,
     * is also where the sport segment begins.
     */
    static final String SPORTS_PACKAGE = "com.app.ui.main.";
    /**
     * Matched against the segment at index 4 of a dot-split class name, the one right after
     * SPORTS_PACKAGE.
     */
    static final List<String> SPORTS = Arrays.asList("cricket", "soccer", "basketball", "kabaddi");

    public String currency_symbol = CURRENCY_SYMBOL;

    private WebRequestHelper webRequestHelper;
    /**
     * Made on first display and kept for the life of the activity, so repeated show and dismiss
     * calls reuse one window.
     */
    private Dialog progressDialog;
    /**
     * Kept so showMatchExpireDialog can tell that one is already on screen and not stack a second.
     */
    private AlertDialog matchExpireDialog;
    /**
     * Static, so one OkHttp client and its connection pool serve every image load in the process;
     * it is created on the first load that has a URL.
     */
    private static OkHttpClient imageClient;

    public abstract int getLayoutResourceId();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The factory must be set before super.onCreate, because that call restores saved
        // fragments and would otherwise build them with the default factory, skipping the sport
        // swap.
        getSupportFragmentManager().setFragmentFactory(new FragmentFactory()
        {
            @Override
            public Fragment instantiate(ClassLoader classLoader, String className)
            {
                // Only the class name changes; construction itself is left to the default factory.
                return super.instantiate(classLoader, getSportClassName(classLoader, className));
            }
        });
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResourceId());
        // Runs after setContentView, so overrides can look up views of the layout.
        initializeComponent();
    }

    public void initializeComponent()
    {
    }

    /**
     * Layouts shared by the sports name one sport's fragment class; a host of another sport gets
     * the class of the same name in its own sport's package.
     */
    String getSportClassName(ClassLoader classLoader, String className)
    {
        String[] name = className.split("\\.");
        String[] host = getClass().getName().split("\\.");
        // The swap is tried only when both names have more than five segments, both start with
        // SPORTS_PACKAGE, and both sport segments are known sports that differ; any other name
        // comes back unchanged.
        if (name.length > 5 && host.length > 5 && className.startsWith(SPORTS_PACKAGE) && getClass().getName().startsWith(SPORTS_PACKAGE)
                && SPORTS.contains(name[4]) && SPORTS.contains(host[4]) && !name[4].equals(host[4]))
        {
            // Keeps everything after the sport segment. Example: for
            // "com.app.ui.main.cricket.x.YFragment" in a host under "com.app.ui.main.soccer",
            // substring(16 + 7) is ".x.YFragment", giving "com.app.ui.main.soccer.x.YFragment".
            String sportClassName = SPORTS_PACKAGE + host[4] + className.substring(SPORTS_PACKAGE.length() + name[4].length());
            try
            {
                // Only checks that the class exists, and false leaves it uninitialized; if it is
                // missing, the original name is used, so a sport without its own copy keeps the
                // shared class.
                Class.forName(sportClassName, false, classLoader);
                return sportClassName;
            }
            catch (ClassNotFoundException ignored)
            {
            }
        }
        return className;
    }

    @Override
    public void onClick(View v)
    {
    }

    public FragmentManager getFm()
    {
        return getSupportFragmentManager();
    }

    public int getFragmentContainerResourceId(BaseFragment baseFragment)
    {
        // Default container; subclasses that host fragments elsewhere override this per fragment.
        return R.id.rl_fragment_container;
    }

    public void changeFragment(Fragment fragment, boolean replace, boolean addToBackStack, int containerId, boolean clearBackStack)
    {
        // A containerId of 0 means "choose one": BaseFragment instances ask
        // getFragmentContainerResourceId, and other fragments use the default container.
        if (containerId == 0)
        {
            containerId = fragment instanceof BaseFragment
                    ? getFragmentContainerResourceId((BaseFragment) fragment) : R.id.rl_fragment_container;
        }
        if (clearBackStack)
        {
            // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, and the immediate form
            // finishes before the new transaction begins, so the new fragment lands on an empty
            // stack.
            getFm().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        FragmentTransaction transaction = getFm().beginTransaction();
        if (replace)
        {
            // The simple class name is the tag, so two instances of one class share a tag and a
            // lookup by that name finds only one of them.
            transaction.replace(containerId, fragment, fragment.getClass().getSimpleName());
        }
        else
        {
            transaction.add(containerId, fragment, fragment.getClass().getSimpleName());
        }
        if (addToBackStack)
        {
            // The back stack entry takes the same simple name, so popBackStack can target it by
            // name.
            transaction.addToBackStack(fragment.getClass().getSimpleName());
        }
        // Commits even after the state is saved instead of throwing; the change may be lost if the
        // activity is later restored.
        transaction.commitAllowingStateLoss();
    }

    public Fragment getLatestFragment(int containerId)
    {
        // With add instead of replace, several fragments share a container, and this returns the
        // one most recently added.
        return getFm().findFragmentById(containerId);
    }

    public WebRequestHelper getWebRequestHelper()
    {
        // Created on first use and reused, with this activity as its context.
        if (webRequestHelper == null)
        {
            webRequestHelper = new WebRequestHelper(this);
        }
        return webRequestHelper;
    }

    @Override
    public void onWebRequestPreResponse(WebRequest webRequest)
    {
    }

    @Override
    public void onWebRequestResponse(WebRequest webRequest)
    {
        // Subclasses that override this should call super to keep the 401 and 412 handling.
        handleWebRequestCode(webRequest);
    }

    /**
     * 401: the session is over, so the user is cleared and the app starts again from the
     * launcher. 412: the server refuses the request and says why.
     */
    public void handleWebRequestCode(WebRequest webRequest)
    {
        if (webRequest.getResponseCode() == 401)
        {
            // The spinner is closed first so it does not outlive the restart.
            dismissProgressBar();
            getUserPrefs().clearLoggedInUser();
            Intent intent = new Intent(this, SplashActivity.class);
            // NEW_TASK with CLEAR_TASK removes every activity of the task, so back cannot return
            // to a screen of the signed-out user; finish() ends this one too.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
        else if (webRequest.getResponseCode() == 412)
        {
            dismissProgressBar();
            AppBaseResponseModel responseModel = webRequest.getResponsePojo(AppBaseResponseModel.class);
            // With no model parsed, nothing is shown; showErrorMsg also skips a blank message.
            if (responseModel != null)
            {
                showErrorMsg(responseModel.getMessage());
            }
        }
    }

    public UserPrefs getUserPrefs()
    {
        // Reached through the application, so every screen sees the same signed-in user.
        return MyApplication.getInstance().getUserPrefs();
    }

    public UserModel getUserModel()
    {
        return getUserPrefs().getLoggedInUser();
    }

    public void updateUserInPrefs()
    {
        UserModel userModel = getUserModel();
        // Without a signed-in user nothing is written.
        if (userModel != null)
        {
            getUserPrefs().updateLoggedInUser(userModel);
        }
    }

    /**
     * The uploader to the signed-in user's bucket; null when no user is signed in.
     */
    public S3BucketHelper getS3Helper()
    {
        UserModel userModel = getUserModel();
        // A user without AWS settings also gets null, so callers must check before uploading.
        if (userModel == null || userModel.getAws() == null)
        {
            return null;
        }
        // A new helper on each call, built from the user's current settings.
        return new S3BucketHelper(userModel.getAws());
    }

    public MatchModel getMatchModel()
    {
        return MyApplication.getInstance().getSelectedMatch();
    }

    public void displayProgressBar(boolean isCancelable)
    {
        displayProgressBar(isCancelable, null);
    }

    public void displayProgressBar(boolean isCancelable, String message)
    {
        // Showing a dialog for a finishing activity is not allowed, so the call is dropped.
        if (isFinishing())
        {
            return;
        }
        if (progressDialog == null)
        {
            progressDialog = new Dialog(this, R.style.LoginProcessDialog);
            progressDialog.setContentView(new ProgressBar(this));
        }
        // Set on every call, so the latest caller decides whether back can dismiss it.
        progressDialog.setCancelable(isCancelable);
        // Repeated calls while it is showing do not show it again; a single dismissProgressBar
        // closes it.
        if (!progressDialog.isShowing())
        {
            progressDialog.show();
        }
    }

    public void dismissProgressBar()
    {
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
    }

    public void showErrorMsg(String msg)
    {
        // Null, empty and whitespace-only messages show nothing, as do calls while the activity is
        // finishing.
        if (isValidString(msg) && !isFinishing())
        {
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        }
    }

    public void showCustomToast(String msg)
    {
        if (isValidString(msg) && !isFinishing())
        {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public boolean isValidString(String data)
    {
        return data != null && !data.trim().isEmpty();
    }

    public void updateViewVisibitity(View view, int visibility)
    {
        // Skips setVisibility when the view is already in that state; a null view is ignored.
        if (view != null && view.getVisibility() != visibility)
        {
            view.setVisibility(visibility);
        }
    }

    public String getValidDecimalFormat(double value)
    {
        // Two decimals with English symbols and no grouping, so 1234.5 gives "1234.50".
        return new AppBaseModel().getValidDecimalFormat(value);
    }

    public void setHtmlText(TextView textView, String html)
    {
        if (textView != null)
        {
            // A null html clears the text rather than showing "null".
            textView.setText(html == null ? "" : Html.fromHtml(html));
        }
    }

    public void printLog(String tag, String msg)
    {
        // String.valueOf makes a null message log as "null".
        Log.d(tag, String.valueOf(msg));
    }

    public void hideKeyboard()
    {
        // The focused view supplies the window token; with nothing focused, the keyboard is left
        // as it is.
        View view = getCurrentFocus();
        if (view != null)
        {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public LinearLayoutManager getVerticalLinearLayoutManager()
    {
        return new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    }

    public LinearLayoutManager getHorizentalLinearLayoutManager()
    {
        return new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
    }

    public GridLayoutManager getGridLayoutManager(int spanCount)
    {
        return new GridLayoutManager(this, spanCount);
    }

    public void loadImage(Object context, ImageView imageView, ProgressBar progressBar, String url, int placeholder)
    {
        // An error image of -1 keeps the placeholder on failure.
        loadImage(context, imageView, progressBar, url, placeholder, -1);
    }

    /**
     * Shows the placeholder, then the image at {@code url} (a URL or a local file path) once it has
     * loaded; an error image of -1 keeps the placeholder when loading fails.
     */
    public void loadImage(Object context, final ImageView imageView, final ProgressBar progressBar, final String url,
                          int placeholder, final int errorImage)
    {
        if (imageView == null)
        {
            return;
        }
        // 0 and -1 both mean no placeholder, leaving whatever the view already shows.
        if (placeholder != 0 && placeholder != -1)
        {
            imageView.setImageResource(placeholder);
        }
        if (!isValidString(url))
        {
            // Clearing the tag makes any load still running for this view drop its result.
            imageView.setTag(R.id.image_load_url, null);
            updateViewVisibitity(progressBar, View.GONE);
            return;
        }
        updateViewVisibitity(progressBar, View.VISIBLE);
        if (imageClient == null)
        {
            imageClient = new OkHttpClient();
        }
        // The tag records the latest URL asked for this view; a result is applied only while the
        // tag still matches its URL.
        imageView.setTag(R.id.image_load_url, url);
        final Handler handler = new Handler(Looper.getMainLooper());
        // One new thread per call, so the file read, network call and decoding stay off the main
        // thread.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                Bitmap bitmap = null;
                // A path to an existing regular file is read from disk; anything else is fetched
                // over HTTP with a GET.
                if (new File(url).isFile())
                {
                    try (InputStream stream = new FileInputStream(url))
                    {
                        bitmap = BitmapFactory.decodeStream(stream);
                    }
                    catch (Exception ignored)
                    {
                    }
                }
                else
                {
                    // execute() blocks this background thread, and try-with-resources closes the
                    // response; a failed status, a missing body or any exception leaves bitmap
                    // null.
                    try (Response response = imageClient.newCall(new Request.Builder().url(url).build()).execute())
                    {
                        if (response.isSuccessful() && response.body() != null)
                        {
                            InputStream stream = response.body().byteStream();
                            bitmap = BitmapFactory.decodeStream(stream);
                        }
                    }
                    catch (Exception ignored)
                    {
                    }
                }
                final Bitmap result = bitmap;
                // Views may only be touched on the main thread, hence the post to the main looper.
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Example: a recycled row asked for URL A, then URL B; the tag is now B,
                        // so A's late result is dropped and B's load keeps control of the progress
                        // bar.
                        if (!url.equals(imageView.getTag(R.id.image_load_url)))
                        {
                            return;
                        }
                        updateViewVisibitity(progressBar, View.GONE);
                        if (result != null)
                        {
                            imageView.setImageBitmap(result);
                        }
                        else if (errorImage != -1)
                        {
                            imageView.setImageResource(errorImage);
                        }
                    }
                });
            }
        }).start();
    }

    public void showCongratulationDialog(boolean fromContestDetail)
    {
        if (isFinishing())
        {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle("Congratulations!")
                .setMessage("You have joined the contest.")
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * The deadline of the selected match has passed: joining is closed, and OK closes the screen.
     */
    public void showMatchExpireDialog()
    {
        // A dialog already on screen is not stacked a second time.
        if (isFinishing() || (matchExpireDialog != null && matchExpireDialog.isShowing()))
        {
            return;
        }
        // Not cancelable, so back cannot dismiss it and OK is the only way out.
        matchExpireDialog = new AlertDialog.Builder(this)
                .setMessage("The deadline for this match has passed.")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        finish();
                    }
                })
                .show();
    }

    public void showDiscardTeamPopup()
    {
        if (isFinishing())
        {
            return;
        }
        // Only Discard finishes the screen; Cancel and back just close the dialog.
        new AlertDialog.Builder(this)
                .setMessage("Discard this team? Your changes will be lost.")
                .setPositiveButton("Discard", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        finish();
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * A contest can be joined while the match deadline has not passed and the contest has room.
     */
    public boolean checkContestJoinAvailable(ContestModel contestModel)
    {
        MatchModel matchModel = getMatchModel();
        // Expiry is checked first, so an expired match shows the expire dialog even when the
        // contest is also full; a null match or a null contest passes its check.
        if (matchModel != null && matchModel.isMatchTimeExpire())
        {
            showMatchExpireDialog();
            return false;
        }
        if (contestModel != null && contestModel.isContestFull())
        {
            showErrorMsg("This contest is full.");
            return false;
        }
        return true;
    }

    public void goToContestInviteActivity(Bundle bundle)
    {
        startActivity(ContestInviteActivity.class, bundle, 0);
    }

    public void goToRewardActivity(Bundle bundle)
    {
        startActivity(RewardActivity.class, bundle, 0);
    }

    /**
     * Rewards won by a join: a popup with their count, whose "Now" opens the rewards screen.
     */
    public void showRewardReceivedDialog(List<RewardModel> rewardModels)
    {
        if (rewardModels == null || rewardModels.isEmpty() || isFinishing())
        {
            return;
        }
        RewardReceivedDialog dialog = new RewardReceivedDialog();
        // Only the count reaches the dialog, not the rewards themselves.
        dialog.setRewardCount(rewardModels.size());
        dialog.show(getFm(), dialog.getClass().getSimpleName());
    }

    public void startActivity(Class<?> activityClass, Bundle bundle, int requestCode)
    {
        Intent intent = new Intent(this, activityClass);
        if (bundle != null)
        {
            intent.putExtras(bundle);
        }
        // Codes above 0 start for a result; 0 or a negative code starts normally, which is why the
        // goTo methods pass 0.
        if (requestCode > 0)
        {
            startActivityForResult(intent, requestCode);
        }
        else
        {
            startActivity(intent);
        }
        // Applied after every start, replacing the default transition with a fade.
        overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    public void goToAddCashActivity(Bundle bundle, int requestCode)
    {
        startActivity(AddCashActivity.class, bundle, requestCode);
    }

    /**
     * Started through the fragment, so that the fragment gets the result.
     */
    public void goToAddCashActivity(Fragment fragment, Bundle bundle, int requestCode)
    {
        Intent intent = new Intent(this, AddCashActivity.class);
        if (bundle != null)
        {
            intent.putExtras(bundle);
        }
        // Started from the fragment so that its onActivityResult gets the result; the fragment
        // must be attached.
        fragment.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    /**
     * The withdraw form; boolean "DATA" true withdraws from the affiliate balance.
     */
    public void goToWithdrawActivity(Bundle bundle)
    {
        startActivity(WithdrawOptionActivity.class, bundle, 0);
    }

    public void goToTransactionHistoryActivity(Bundle bundle)
    {
        startActivity(TransactionHistoryActivity.class, bundle, 0);
    }
}
