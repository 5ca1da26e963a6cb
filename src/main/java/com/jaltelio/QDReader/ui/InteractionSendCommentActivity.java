/*
 * Screen where the user writes a comment on a book, can insert emoji from a grid, and submits it.
 * onCreate reads the book id from the launching intent, binds the views, sizes the emoji grid to
 * 38% of the screen height and attaches listener objects that each receive this activity. Those
 * listeners, the handler and the comment task reach the private fields only through the static
 * accessors below, so the fields must already be set by onCreate when they run. sendComment checks
 * the text and the network, shows the loading dialog and submits a SendCommentTask.
 */
package com.jaltelio.QDReader.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.QDReader.adapter.EmojiAdapter;
import com.jaltelio.QDReader.core.network.NetworkUtil;
import com.jaltelio.QDReader.json.ActiveCodeTask;
import com.jaltelio.QDReader.ui.dialog.LoadingDialog;
import com.quararex.cloudary.R;

/** 书评界面 */
public class InteractionSendCommentActivity extends BaseActivity {
    /**
     * Set to this activity in onCreate; used for toasts, dialogs and the network check.
     */
    private Context context;
    private InputMethodManager inputMethodManager;
    private TextView backButton;
    private EditText commentEdit;
    private Button submitButton;
    private GridView emojiGridView;
    private ImageView faceButton;
    private EmojiAdapter emojiAdapter;
    private int screenHeight;
    /**
     * Height in pixels given to the emoji grid, for example 2000 px screen * 0.38 = 760 px.
     */
    private int emojiHeight;
    /**
     * Read from the "qdBookId" extra; stays 0 if the extras are absent or lack that key.
     */
    private int bookId;
    private LoadingDialog loadingDialog;
    private ActiveCodeTask voteController;
    /** 消息处理器 */
    private Handler handler;

    /**
     * Static accessors let helper classes in this package read private state; each returns
     * whatever onCreate stored, or null if onCreate failed before that point.
     */
    static ImageView getFaceButton(InteractionSendCommentActivity activity) {
        return activity.faceButton;
    }

    static GridView getEmojiGridView(InteractionSendCommentActivity activity) {
        return activity.emojiGridView;
    }

    /**
     * An empty comment only shows a prompt toast. Otherwise the keyboard is hidden before the
     * title is built and the network is checked.
     */
    static void sendComment(InteractionSendCommentActivity activity) {
        String content = activity.commentEdit.getText().toString();
        // Only the length is tested, so a comment made only of spaces passes.
        if (content.length() <= 0) {
            activity.toastHelper.showToast(activity.context,
                    activity.getString(R.string.qing_shuru_fabiaopinglun), 0);
        } else {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(activity.commentEdit.getWindowToken(), 0);
            // 标题最多取评论的前30个字符
            String title = content.length() > 30 ? content.substring(0, 30) : content;
            // When offline, a long toast is shown and no dialog or task is started, so the text
            // stays in the edit box for a retry.
            if (!NetworkUtil.isNetworkAvailable(activity.context)) {
                Toast.makeText(activity.context,
                        activity.context.getString(R.string.jiazai_shibai_jianchawangluo), Toast.LENGTH_LONG).show();
            } else {
                // The dialog is normally created in onCreate; it is created here only if that step
                // failed.
                if (activity.loadingDialog == null) {
                    activity.loadingDialog = new LoadingDialog(activity.context, R.style.loadingDialog);
                }
                activity.loadingDialog.showLoading(activity.getString(R.string.zhengzai_fabiao_pinglun));
                // The dialog is shown before the task is submitted, so it is visible while the
                // task runs; the task gets both the short title and the full content.
                activity.submitTask(new SendCommentTask(activity, title, content));
            }
        }
    }

    static int getBookId(InteractionSendCommentActivity activity) {
        return activity.bookId;
    }

    static EditText getCommentEdit(InteractionSendCommentActivity activity) {
        return activity.commentEdit;
    }

    static Handler getHandler(InteractionSendCommentActivity activity) {
        return activity.handler;
    }

    static ActiveCodeTask getVoteController(InteractionSendCommentActivity activity) {
        return activity.voteController;
    }

    /**
     * Acts only while the grid is visible: it plays the out animation, hides the grid, and puts
     * the emoji icon back on the face button. The tag is kept equal to the icon's drawable id.
     * EmojiHideRunnable then runs one second later on a new Handler bound to the calling thread's
     * looper.
     */
    static void hideEmojiGrid(InteractionSendCommentActivity activity) {
        if (activity.emojiGridView.getVisibility() == View.VISIBLE) {
            activity.emojiGridView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.emoji_anim_out));
            activity.emojiGridView.setVisibility(View.GONE);
            activity.faceButton.setImageResource(R.drawable.v5_biaoqing);
            activity.faceButton.setTag(Integer.valueOf(R.drawable.v5_biaoqing));
            new Handler().postDelayed(new EmojiHideRunnable(activity), 1000L);
        }
    }

    static Context getContext(InteractionSendCommentActivity activity) {
        return activity.context;
    }

    /**
     * Returns the value it stored, so a caller can assign and use the manager in one expression.
     */
    static InputMethodManager setInputMethodManager(InteractionSendCommentActivity activity, InputMethodManager manager) {
        activity.inputMethodManager = manager;
        return manager;
    }

    static LoadingDialog getLoadingDialog(InteractionSendCommentActivity activity) {
        return activity.loadingDialog;
    }

    static InputMethodManager getInputMethodManager(InteractionSendCommentActivity activity) {
        return activity.inputMethodManager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must be called before setContentView, or Android throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        this.setContentView(R.layout.interaction_sendcomment_activity_layout);
        this.context = this;
        // Any failure here is swallowed, leaving bookId 0 and voteController or loadingDialog
        // null.
        try {
            bookId = getIntent().getExtras().getInt("qdBookId");
            voteController = new ActiveCodeTask((BaseActivity) context);
            loadingDialog = new LoadingDialog(context, R.style.loadingDialog);
        } catch (Exception e) {
        }
        
        // If any view is missing, the rest of this block is skipped silently, and listeners
        // further down stay unattached.
        try {
            handler = new CommentHandler(this);
            backButton = (TextView) this.findViewById(R.id.btnBack);
            commentEdit = (EditText) this.findViewById(R.id.sendCommentEdit);
            faceButton = (ImageView) this.findViewById(R.id.faceBt);
            // The tag records which drawable the face button shows; hideEmojiGrid resets it to
            // this same id.
            faceButton.setTag(R.drawable.v5_biaoqing);
            submitButton = (Button) this.findViewById(R.id.btnSubmitFeedBack);
            emojiGridView = (GridView) findViewById(R.id.emoji_content_gridview);
            emojiAdapter = new EmojiAdapter(this);
            emojiGridView.setAdapter(emojiAdapter);
            screenHeight = getResources().getDisplayMetrics().heightPixels;
            emojiHeight = (int) (screenHeight * 0.38);

            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            // The cast assumes the grid's parent is a LinearLayout; otherwise the exception is
            // swallowed and no listeners are set.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) emojiGridView.getLayoutParams();
            params.height = emojiHeight;
            emojiGridView.setLayoutParams(params);
            
            // Each listener holds this activity and works through the static accessors above.
            backButton.setOnClickListener(new CommentFormBackClickListener(this));
            submitButton.setOnClickListener(new SubmitClickListener(this));
            faceButton.setOnClickListener(new FaceClickListener(this));
            emojiGridView.setOnItemClickListener(new EmojiItemClickListener(this));
        } catch (Exception e) {
        }
    }

}
