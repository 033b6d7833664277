package org.welnovel.ui.components.dialog

import android.annotation.SuppressLint
import android.animation.Animator
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import hppz.izmzo.tezssysh.R
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.FileLog

class LoadingDialog(
        context: Context
) : Dialog(context, R.style.loadingDialog) {

  private lateinit var animView: LottieAnimationView
  private var startTimeMillis = System.currentTimeMillis()

  private var animEndCallback: () -> Unit = {}

  // Whether the back key may close the dialog
  var cancelOnBackPressed = true

  override fun onBackPressed() {
    if (cancelOnBackPressed) super.onBackPressed()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val root = View.inflate(context, R.layout.dialog_loading, null)
    animView = root.findViewById(R.id.animationView)
    setContentView(root)
    window!!.apply {
      val layoutParams = attributes
      layoutParams.gravity = Gravity.CENTER
      layoutParams.height = AndroidUtilities.dp(80f)
      layoutParams.width = AndroidUtilities.dp(80f)
      attributes = layoutParams
    }

    startTimeMillis = System.currentTimeMillis()
    try {
      animView.setComposition(LottieCompositionFactory.fromAssetSync(
              context,
              "json/anim/loading.json"
      ).value!!)
    } catch (e: Exception) {
      FileLog.d("Animation load failed")
    }

    animView.apply {
      speed = 2.5f
      // 选中范围
      this.setMinAndMaxFrame(118, 236)
      this.repeatMode = LottieDrawable.RESTART
      // Looping forever means onAnimationEnd never fires while loading. Only the outro, with
      // repeatCount 0, ends and so runs the callback and dismisses.
      this.repeatCount = LottieDrawable.INFINITE
      playAnimation()
      addAnimatorListener(
              object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                  animEndCallback.invoke()
                  this@LoadingDialog.dismiss()
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }

                // Both end overloads are overridden. The two-argument one replaces the default
                // that forwards to the one-argument form, so each end runs the callback and
                // dismiss once.
                override fun onAnimationEnd(animation: Animator, isReverse: Boolean) {
                  if (!isReverse) {
                    animEndCallback.invoke()
                    this@LoadingDialog.dismiss()
                  }
                }

                override fun onAnimationStart(animation: Animator, isReverse: Boolean) {
                }
              }
      )
    }
  }

  /** Shows the dialog's loading animation from the start (once the dialog has been shown). */
  fun startAnimation() {
    if (::animView.isInitialized) {
      animView.playAnimation()
    }
  }

  private fun playOutroAnimation() {
    try {
      if (animView.isAnimating) {
        animView.cancelAnimation()
      }
      try {
        animView.setComposition(LottieCompositionFactory.fromAssetSync(
                context,
                "json/anim/loading.json"
        ).value!!)
      } catch (e: Exception) {
        FileLog.d("Animation load failed")
      }
      // 选中范围
      animView.setMinAndMaxFrame(236, 400)
      // Plays a single time, so the end listener fires once.
      animView.repeatCount = 0
      animView.playAnimation()
    } catch (e: Exception) {
      FileLog.e(e)
    }
  }

  /**
   * After this, the outro still dismisses the dialog but runs no caller action.
   */
  fun resetAnimEndCallback() {
    animEndCallback = {}
  }

  fun setAnimEndCallback(onAnimEndListener: () -> Unit) {
    animEndCallback = onAnimEndListener
  }

  /** The action run when the dialog finishes (its outro has ended): setAnimEndCallback's other name. */
  fun setOnFinishListener(onFinish: () -> Unit) = setAnimEndCallback(onFinish)

  /**
   * Runs the shown dialog's loading through to its end: the outro plays, then the dialog is
   * dismissed and the finish action runs.
   */
  fun startLoading() = dismissLoading()

  @SuppressLint("CheckResult")
  fun playOutro() {
    playOutroAnimation()
  }

  /** Ends the loading as done: the outro (its success part) plays and dismisses the dialog. */
  fun showSuccess() {
    dismissLoading()
  }

  /**
   * Ends the loading: the outro plays and dismisses the dialog at its end. A dialog whose view was
   * never made (not shown yet), or whose animation did not load, is dismissed at once.
   */
  fun dismissLoading() {
    if (::animView.isInitialized && animView.composition != null) {
      playOutroAnimation()
    } else {
      dismiss()
    }
  }

  /** Plays the loading animation of a shown dialog (as startAnimation). */
  fun showLoading() {
    startAnimation()
  }

  /** Ends the loading (as dismissLoading). */
  fun hideLoading() {
    dismissLoading()
  }
}
