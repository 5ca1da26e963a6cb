/*
 * Builds and shows an AlertDialog from a title, a message and up to three button listeners. show2
 * stores its arguments in fields and puts the do-nothing default listeners in place of a missing
 * positive or negative handler. It then adds each button whose listener is set. show3 calls show2
 * with no neutral handler, and each call overwrites the fields from the previous one.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;

public final class DialogHelper {
	protected Context context;
	protected String title;
	protected String message;
	protected String positiveLabel = "确定";
	protected String negativeLabel = "取消";
	protected String neutralLabel = "其余";
    protected OnClickListener positiveListener;
    protected OnClickListener negativeListener;
    protected OnClickListener neutralListener;
    
    private OnClickListener defaultPositiveListener = new DefaultPositiveListener(this);
    private OnClickListener defaultNegativeListener = new DefaultNegativeListener(this);
	
	public DialogHelper(Context ctx){
		context = ctx;
	}

    public final void setNeutralLabel(String neutralLabel) {
		this.neutralLabel = neutralLabel;
	}
    
    /**
     * The negative listener is reset to null here, so the default negative listener is the one
     * each call ends up using.
     */
    public final void show2(String title, String message, OnClickListener positiveListener, OnClickListener neutralListener) {
    	this.title = title;
    	this.message = message;
    	this.positiveListener = positiveListener;
    	this.negativeListener = null;
    	this.neutralListener = neutralListener;
    	
    	if(this.positiveListener == null)
    		this.positiveListener = defaultPositiveListener;
        if(this.negativeListener == null)
        	this.negativeListener = defaultNegativeListener;
     
    	Builder builder = new AlertDialog.Builder(context);
    	builder.setTitle(this.title);
    	builder.setMessage(this.message);
    	if(this.negativeListener != null)
    		builder.setPositiveButton(this.positiveLabel, this.positiveListener);
    	if(this.positiveListener != null)
    		builder.setNegativeButton(this.negativeLabel, this.negativeListener);
    	// The neutral button appears only when a neutral listener is passed; its label is the
    	// default unless setNeutralLabel has changed it.
    	if(this.neutralListener != null)
    		builder.setNeutralButton(this.neutralLabel, this.neutralListener);
    	
    	AlertDialog dialog = builder.create();
    	dialog.show();
    }

	//shows the dialog without a neutral button
    public final void show3(String title, String message, OnClickListener listener) {
    	show2(title, message, listener, null);
    }
}
