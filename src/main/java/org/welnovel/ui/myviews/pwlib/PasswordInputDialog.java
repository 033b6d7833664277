/*
 * Builds a modal password-entry dialog around a PasswordInput view inflated from a layout. Builder
 * inflates the layout and finds the input by its tag and the side views by id. It applies look
 * settings to those views at once, and stores texts, listeners, checkers and cancelability until
 * build() passes it to the PasswordInputDialog constructor. That constructor wraps the view in an
 * AlertDialog, binds the delete button to dismissal, and takes over the positive button's clicks
 * once the dialog shows, so the checker list decides whether the positive callback fires. Callers
 * then use show() and dismiss().
 */
package org.welnovel.ui.myviews.pwlib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;

import callback.PasswordChecker;
import callback.PasswordListener;

import checker.SafePassword;

import org.welnovel.messenger.R;

import java.util.ArrayList;
import java.util.List;

import org.welnovel.messenger.AndroidUtilities;

import util.ResourceUtils;

public class PasswordInputDialog {

	/**
	 * Created once in the constructor; show(), dismiss() and the delete button all act on this
	 * same instance.
	 */
	private final AlertDialog dialog;

	/**
	 * Copies the builder's fields into locals here, so a later setter call that replaces a field,
	 * such as setTitle or setPositiveListener, does not reach this dialog. The checker list is
	 * still the same list object, and the views are shared with the builder.
	 */
	public PasswordInputDialog(final Builder builder){

		final Context context = builder.context;
		final String title = builder.title;
		final View view = builder.view;
		final PasswordInput passwordInput = builder.passwordInput;
		final String positive = builder.positiveText;
		final String negative = builder.negativeText;
		final PasswordListener positiveListener = builder.positiveListener;
		final DialogInterface.OnClickListener negativeListener = builder.negativeListener;
		final List<PasswordChecker> checkPasswordList = builder.checkPasswordList;
		final boolean cancelable = builder.cancelable;

		// The input is found by tag in the Builder constructor; a layout without a view tagged
		// DIALOG_TAG leaves it null and fails here, before any dialog is created.
		if (passwordInput == null){
			throw new IllegalArgumentException("passwordInput is null"+"，please check tag is "+Builder.DIALOG_TAG);
		}

		AlertDialog.Builder internalBuilder = new AlertDialog.Builder(context,R.style.Theme_Transparent);
		internalBuilder.setTitle(title);
		internalBuilder.setView(view);

		// The positive button's press is handled once the dialog shows (below).
		internalBuilder.setPositiveButton(positive, null);
		// Without a negative listener no negative button is added, even if negative text was set.
		if (negativeListener!=null){
			internalBuilder.setNegativeButton(negative, negativeListener);
		}

		// With false, the back key cannot cancel the dialog; the builder default is true.
		internalBuilder.setCancelable(cancelable);

		// The delete button closes the dialog
		builder.setDeleteListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The field is read at click time, and by then create() below has assigned it.
				PasswordInputDialog.this.dialog.dismiss();
			}
		});

		dialog = internalBuilder.create();

		// The positive listener receives the entered text, but only when verifyPasswords passes. A
		// failed check sends no callback and keeps the dialog open, so the user can retry.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(final DialogInterface shownDialog) {
				((AlertDialog) shownDialog).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The text is read at click time, so it is whatever the input holds then;
						// an empty input still goes through the checkers.
						String passwordText = passwordInput.getText().toString();
						if (verifyPasswords(context, passwordText, checkPasswordList)){
							if (positiveListener!=null){
								// The listener runs before the dismiss, while the dialog is still
								// showing.
								positiveListener.onClick(shownDialog, DialogInterface.BUTTON_POSITIVE, passwordText);
							}
							shownDialog.dismiss();
						}
					}
				});
			}
		});

		// getWindow can return null; when it is present the dialog is centered on screen.
		Window window = dialog.getWindow();
		if (window!=null){
			window.setGravity(Gravity.CENTER);
		}
	}

	/**
	 * Passes when the list is null or empty; otherwise runs the checkers in list order and stops
	 * at the first that returns false, so later checkers never see that input. Example: with
	 * SafePassword first and SafePassword failing, the second checker is not called.
	 */
	private boolean verifyPasswords(Context context, CharSequence password, List<PasswordChecker> checkPasswordList){
		if (checkPasswordList==null){
			return true;
		}

		for (PasswordChecker checkPassword:checkPasswordList){
			if (!checkPassword.check(context, password)){
				return false;
			}
		}
		return true;
	}

	public void dismiss(){
		dialog.dismiss();
	}

	public void show(){
		dialog.show();
	}

	/**
	 * Holds the inflated view and its children from construction on; visual setters change those
	 * views at once, while text, listener, checker and cancelable setters only store values for
	 * build().
	 */
	public static class Builder{

		/**
		 * The tag the layout must give its PasswordInput view; findViewWithTag looks it up by this
		 * value.
		 */
		public final static String DIALOG_TAG = "passwordInput_dialog";

		private Context context;

		private final View view;

		private final PasswordInput passwordInput;
		private ImageView deleteButton;
		private TextView operationText;
		private TextView forgetPwText;
		private TextView amountText;


		private DialogInterface.OnClickListener negativeListener;
		private PasswordListener positiveListener;

		private String title;
		private String positiveText;
		private String negativeText;

		private List<PasswordChecker> checkPasswordList;
		private boolean cancelable = true;

		public Builder(Context context){
			this(context, R.layout.layout_dialog_password);
		}

		/**
		 * The layout must contain the tagged PasswordInput and views with ids deleteDialog,
		 * tvOperation, tvForgetPw and tvAmountText, since this constructor, the setters and the
		 * dialog use them without null checks.
		 */
		public Builder(Context context, int layoutRes){
			this.context = context;
			this.view = LayoutInflater.from(context).inflate(layoutRes, null);
			passwordInput = (PasswordInput) view.findViewWithTag(DIALOG_TAG);
			deleteButton = view.findViewById(R.id.deleteDialog);
			operationText = view.findViewById(R.id.tvOperation);
			forgetPwText = view.findViewById(R.id.tvForgetPw);
			amountText = view.findViewById(R.id.tvAmountText);

			// Starts with one SafePassword checker; addCheckPassword appends to this list, while
			// setCheckPasswordList replaces it and so drops that default.
			checkPasswordList = new ArrayList<PasswordChecker>();
			checkPasswordList.add(new SafePassword());
			deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
		}


		public Builder setDotRadius(float dotRadius){
			passwordInput.setDotRadius(dotRadius);
			return this;
		}

		public Builder setDotEnabled(boolean enable){
			passwordInput.setDotEnabled(enable);
			return this;
		}

		public Builder setForgetPwListener(View.OnClickListener forgetPwListener){
			forgetPwText.setOnClickListener(forgetPwListener);
			return this;
		}
		/**
		 * The 150 ms delay counts from this call, not from show().
		 */
		public Builder requestInputFocus(){
			// Focus the input and show the keyboard after a short delay
			AndroidUtilities.runOnUIThread(new Runnable() {
				@Override
				public void run() {
					passwordInput.requestFocus();
					AndroidUtilities.showKeyboard(passwordInput);
				}
			}, 150);
			return this;
		}

		/**
		 * Also decides whether a negative button exists: the dialog constructor adds one only when
		 * this listener is non-null.
		 */
		public Builder setNegativeListener(DialogInterface.OnClickListener negativeListener) {
			this.negativeListener = negativeListener;
			return this;
		}

		public Builder setNegativeTextRes(int negativeTextId) {
			setNegativeText(context.getString(negativeTextId));
			return this;
		}

		public Builder setNegativeText(String negativeText) {
			this.negativeText = negativeText;
			return this;
		}

		/**
		 * Value 0 selects the first fixed label; any other value, negatives included, selects the
		 * second.
		 */
		public Builder setOperationType(int operationType){
			if(operationType==0)
				operationText.setText("零钱充值");
			else
				operationText.setText("零钱提现");
			return this;
		}

		public Builder setPositiveListener(PasswordListener positiveListener) {
			this.positiveListener = positiveListener;
			return this;
		}

		/**
		 * Resolves the string resource now, using the builder's context.
		 */
		public Builder setPositiveTextRes(int positiveTextId) {
			return setPositiveText(context.getString(positiveTextId));
		}

		public Builder setPositiveText(String positiveText) {
			this.positiveText = positiveText;
			return this;
		}

		public Builder setOperationText(String operationText){
			this.operationText.setText(operationText);
			return this;
		}

		public Builder setLengthListener(PasswordInput.LengthListener lengthListener){
			passwordInput.setLengthListener(lengthListener);
			return this;
		}

		public Builder setTitleRes(int titleId) {
			return setTitle(context.getString(titleId));
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * Skips a checker already in the list, judged by its equals method, so adding the same
		 * instance twice still runs it once.
		 */
		public Builder addCheckPassword(PasswordChecker checkPassword) {
			if (!checkPasswordList.contains(checkPassword)){
				checkPasswordList.add(checkPassword);
			}
			return this;
		}



		/**
		 * Each call creates a new dialog and rebinds the shared delete button to dismiss that
		 * newest dialog.
		 */
		public PasswordInputDialog build(){
			return new PasswordInputDialog(this);
		}

		public PasswordInput getPasswordInput() {
			return passwordInput;
		}

		public Builder setAmountText(String amountText) {
			this.amountText.setText(amountText);
			return this;
		}

		/**
		 * Takes a color resource id, resolved to a color value with the builder's context.
		 */
		public Builder setBackgroundColor(@ColorRes int backgroundColor){
			passwordInput.setBackgroundColor(ResourceUtils.getColor(context, backgroundColor));
			return this;
		}

		public Builder setBorderFocusedColor(@ColorRes int borderFocusedColor){
			passwordInput.setBorderFocusedColor(ResourceUtils.getColor(context, borderFocusedColor));
			return this;
		}

		public Builder setBorderNotFocusedColor(@ColorRes int borderNotFocusedColor){
			passwordInput.setBorderNotFocusedColor(ResourceUtils.getColor(context, borderNotFocusedColor));
			return this;
		}

		public Builder setBorderWidth(int borderWidth){
			passwordInput.setBorderWidth(borderWidth);
			return this;
		}

		public Builder setBoxCount(int boxCount){
			passwordInput.setBoxCount(boxCount);
			return this;
		}

		/**
		 * Takes dp and converts to pixels, unlike setBorderWidth, which passes its value
		 * unchanged.
		 */
		public Builder setBoxMargin( float boxMarge){
			passwordInput.setBoxMargin(ResourceUtils.dpToPx(context, boxMarge));
			return this;
		}

		public Builder setBoxRadius(float boxRadius){
			passwordInput.setBoxRadius(ResourceUtils.dpToPx(context, boxRadius));
			return this;
		}

		public Builder setCancelable(boolean enable) {
			this.cancelable = enable;
			return this;
		}


		/**
		 * Replaces the whole list, the default SafePassword checker included; null turns checking
		 * off, because verifyPasswords passes a null list. addCheckPassword must not follow a null
		 * here, since it calls contains on this list.
		 */
		public Builder setCheckPasswordList(List<PasswordChecker> checkPassowrdList) {
			this.checkPasswordList = checkPassowrdList;
			return this;
		}

		/**
		 * The dialog constructor also calls this, so a listener set here before build() is
		 * replaced by the dismiss action.
		 */
		public Builder setDeleteListener(View.OnClickListener deleteListener) {
			deleteButton.setOnClickListener(deleteListener);
			return this;
		}

		public Builder setDotFocusedColor(@ColorRes int dotFocusedColor){
			passwordInput.setDotFocusedColor(ResourceUtils.getColor(context, dotFocusedColor));
			return this;
		}

		public Builder setDotNotFocusedColor(@ColorRes int dotNotFocusedColor){
			passwordInput.setDotNotFocusedColor(ResourceUtils.getColor(context, dotNotFocusedColor));
			return this;
		}
}
}
