/*
 * Fades a view's alpha between 0 and 1 with ObjectAnimator and ties visibility to the animation.
 * The fade-in listener shows the view at start and end, and the fade-out listener hides it with
 * GONE at the end. Each call starts a new animator and cancels none.
 */
package app.annotation

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View

object ViewFader {

    /**
     * Alpha always starts at 0. The view is made visible as the fade starts, so a hidden or gone
     * view is seen fading in.
     */
    fun fadeIn(textView: View, durationMillis: Long) {
        val fadeInAnimator = ObjectAnimator.ofFloat(textView, "alpha", 0f, 1f)
        fadeInAnimator.duration = durationMillis

        fadeInAnimator.addListener(FadeInListener(textView))

        fadeInAnimator.start()
    }

    /**
     * A null duration falls back to 500 ms. Alpha jumps to 1 first, even if the view is partly
     * faded.
     */
    fun fadeOut(textView: View, durationMillis: Long?) {
        val fadeOutAnimator = ObjectAnimator.ofFloat(textView, "alpha", 1f, 0f)
        fadeOutAnimator.duration = durationMillis ?: 500L

        fadeOutAnimator.addListener(FadeOutListener(textView))

        fadeOutAnimator.start()
    }

    class FadeInListener(private val textView: View) : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
            textView.visibility = View.VISIBLE
        }
        override fun onAnimationEnd(animation: Animator) {
            textView.visibility = View.VISIBLE
        }
        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
    }

    class FadeOutListener(private val textView: View) : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {}
        /**
         * Android calls onAnimationEnd after a cancel too, so a cancelled fade-out still leaves
         * the view GONE.
         */
        override fun onAnimationEnd(animation: Animator) {
            textView.visibility = View.GONE
        }
        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
    }
}
