// Stand-in for the ExplosionField effect library (SDK not available): explode() shrinks and fades the view
// out, then brings it back to its normal size and opacity. The view's visibility is left to the app.
package tyrantgit.explosionfield;

import android.app.Activity;
import android.view.View;

public class ExplosionField {

	private static final long OUT_MS = 400;
	private static final long PAUSE_MS = 600;
	private static final long BACK_MS = 300;

	private final Activity activity;

	private ExplosionField(Activity activity) {
		this.activity = activity;
	}

	public static ExplosionField attach2Window(Activity activity) {
		return new ExplosionField(activity);
	}

	public void explode(final View view) {
		if (activity.isFinishing())
			return;
		view.animate().cancel();
		view.animate().setStartDelay(0).scaleX(1.3f).scaleY(1.3f).alpha(0f).setDuration(OUT_MS).withEndAction(new Runnable() {
			@Override
			public void run() {
				view.setScaleX(0f);
				view.setScaleY(0f);
				view.animate().scaleX(1f).scaleY(1f).alpha(1f).setStartDelay(PAUSE_MS).setDuration(BACK_MS)
						.withEndAction(new Runnable() {
							@Override
							public void run() {
								view.animate().setStartDelay(0);
							}
						});
			}
		});
	}
}
