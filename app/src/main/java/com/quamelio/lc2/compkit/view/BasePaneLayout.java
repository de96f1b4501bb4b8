/*
 * A FrameLayout that places three fragment containers side by side, sizes them from a weight array
 * and its own width, and fills them from a set of navigation requests. Requests that arrive before
 * the width is known are held, then replayed after the first layout. Fragment saved states are
 * kept in a map keyed by class simple name plus details id. Entries are added when a fragment is
 * replaced or when the view saves its state, and removed when a matching fragment is shown again.
 * Screen info is rebuilt on every pass.
 */
package com.quamelio.lc2.compkit.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.quamelio.lc2.R;
import com.quamelio.lc2.compkit.animations.ResizeWidthAnimation;
import com.quamelio.lc2.compkit.navigations.SavedStatesMap;
import com.quamelio.lc2.foundation.models.ScreenInfo;
import com.quamelio.lc2.foundation.routes.DetailsFragment;
import com.quamelio.lc2.foundation.routes.MasterFragment;
import com.quamelio.lc2.foundation.routes.NavigationRequest;
import com.quamelio.lc2.livechat2.api.repos.ApplicationStatusRepo;
import com.quamelio.lc2.livechat4.api.analytics.Lc4Analytics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NavigableSet;

public abstract class BasePaneLayout extends FrameLayout {

    protected FragmentManager fragmentManager;
    /**
     * Latest request set received while the width was still 0; the posted runnable replays it once
     * and then clears it.
     */
    private NavigableSet<NavigationRequest> requests;
    /**
     * Order matters: container i takes the i-th request in the set's iteration order and the
     * weight at index i.
     */
    List<View> containers = new ArrayList<>();
    protected float[] threeLayoutsWeights;
    protected float[] twoLayoutsWeights;
    /**
     * Points at one of the two weight arrays, chosen on each pass. The chosen array needs at least
     * three entries because every container indexes it.
     */
    protected float[] currentWeight;
    /**
     * Stays 0 until the posted runnable reads the laid-out width; while it is 0, requests are only
     * stored.
     */
    private int width;
    /**
     * On the first pass sizes and offsets are set directly; later passes animate them.
     */
    private boolean initial = true;
    protected SavedStatesMap savedStateMap = new SavedStatesMap();
    private Interpolator interpolator = new FastOutSlowInInterpolator();

    public BasePaneLayout(Context context) {
        super(context);
        init(context);
    }

    public BasePaneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BasePaneLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BasePaneLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.three_pane_layout, this);
        // Any other context leaves fragmentManager null, and every fragment lookup below needs it,
        // so the layout requires a FragmentActivity context.
        if (context instanceof FragmentActivity) {
            fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        }
        containers.add(findViewById(R.id.first));
        containers.add(findViewById(R.id.second));
        containers.add(findViewById(R.id.third));

        // Requests arriving before layout are kept until the width is known
        post(() -> {
            width = getWidth();
            if (requests != null) {
                setNavigationRequests(requests, true);
                requests = null;
            }
        });
    }

    /**
     * Returns the live map itself, so a caller can persist it and hand it back later through
     * putBundle.
     */
    public Parcelable getBundle() {
        return savedStateMap;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Keys are the simple class name plus the details id, or just the class name for fragments
        // that are not DetailsFragment. For example, a DetailsFragment subclass Chat with details
        // id 7 is stored under Chat7.
        for (View v : containers) {
            Fragment f = fragmentManager.findFragmentById(v.getId());
            if (f != null) {
                String id = "";
                if (f instanceof DetailsFragment)
                    id = ((DetailsFragment) f).getDetailsId();
                savedStateMap.putOrReplace(f.getClass().getSimpleName() + id, fragmentManager.saveFragmentInstanceState(f));
            }
        }
        // The map is not put into the returned state; it travels separately through getBundle and
        // putBundle.
        return super.onSaveInstanceState();
    }

    /**
     * Any Parcelable that is not a SavedStatesMap fails the cast with ClassCastException.
     */
    public void putBundle(Parcelable b) {
        savedStateMap = (SavedStatesMap) b;
    }

    /**
     * Exactly three requests select the three-pane weights; any other count selects the two-pane
     * weights. Containers beyond the last request are still resized, but their fragments are left
     * alone.
     */
    public void setNavigationRequests(NavigableSet<NavigationRequest> requests, boolean forced) {
        if (width != 0) {
            if (requests.size() != 3) {
                currentWeight = twoLayoutsWeights;
            } else {
                currentWeight = threeLayoutsWeights;
            }

            Iterator<NavigationRequest> iterator = requests.iterator();
            // Screen info is rebuilt from the master and details fragments this pass puts in or
            // keeps; page views are sent for details screens only.
            ApplicationStatusRepo.INSTANCE.clearScreenInfo();
            // Running left offset. For example, with width 1000 and weights {0.3, 0.7, 0}:
            // container 0 sits at x 0 with width 300, container 1 at x 300 with width 700, and
            // container 2 at x 1000 with width 0.
            int margin = 0;
            for (int i = 0; i < containers.size(); i++) {

                NavigationRequest navigationRequest = null;
                if (iterator.hasNext()) {
                    navigationRequest = iterator.next();
                }

                View v = containers.get(i);
                // The cast truncates, so the widths can add up to slightly less than the full
                // width.
                int newWidth = (int) (currentWeight[i] * width);
                // The offset goes through ViewPropertyAnimator and the width through
                // ResizeWidthAnimation, both starting together; the width change runs for 300 ms
                // with the shared interpolator.
                if (!initial) {
                    v.animate().translationX(margin);
                    Animation a = new ResizeWidthAnimation(v, newWidth);
                    a.setInterpolator(interpolator);
                    a.setDuration(300);
                    v.startAnimation(a);
                } else {
                    v.setTranslationX(margin);

                    FrameLayout.LayoutParams lp =
                            (FrameLayout.LayoutParams) v.getLayoutParams();
                    lp.width = newWidth;
                    v.setLayoutParams(lp);
                }
                margin += newWidth;

                if (navigationRequest != null) {
                    Fragment f = fragmentManager.findFragmentById(v.getId());

                    if (validateIfHasToChange(v.getId(), navigationRequest.getFragmentClass(), navigationRequest.getId())) {

                        // The outgoing fragment's state is saved before replace, so it can be
                        // restored if the same class and id come back.
                        if (f != null) {
                            String id = "";
                            if (f instanceof DetailsFragment) {
                                id = ((DetailsFragment) f).getDetailsId();
                            }
                            savedStateMap.putOrReplace(f.getClass().getSimpleName() + id, fragmentManager.saveFragmentInstanceState(f));
                        }
                        Fragment fr = navigationRequest.getFragment();
                        // remove consumes the entry, so each saved state is applied to at most one
                        // new fragment.
                        Fragment.SavedState state = savedStateMap.remove(fr.getClass().getSimpleName() + navigationRequest.getId());
                        if (state != null) {
                            fr.setInitialSavedState(state);
                        }
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                        transaction.replace(v.getId(), fr);
                        // Committed at once, so the new fragment has its details id.
                        transaction.commitNow();
                        if (fr instanceof DetailsFragment) {
                            ScreenInfo screenInfo = ((DetailsFragment) fr).getScreenInfo();
                            ApplicationStatusRepo.INSTANCE.addScreen(screenInfo);
                            Lc4Analytics.pageView(screenInfo.getScreenName());
                        } else if (fr instanceof MasterFragment) {
                            ApplicationStatusRepo.INSTANCE.addScreen(((MasterFragment) fr).getScreenInfo());
                        }
                    } else {
                        // The same fragment stays in place. It must be registered again because
                        // screen info was cleared at the start of this pass.
                        if (f instanceof DetailsFragment) {
                            ((DetailsFragment) f).updateViewConfiguration();
                            ApplicationStatusRepo.INSTANCE.addScreen(((DetailsFragment) f).getScreenInfo());
                        }
                        if (f instanceof MasterFragment) {
                            ApplicationStatusRepo.INSTANCE.addScreen(((MasterFragment) f).getScreenInfo());
                            // The open id is handed over once and then reset on the request, so
                            // replaying the same request does not reopen it.
                            if (!TextUtils.isEmpty(navigationRequest.getOpenId())) {
                                ((MasterFragment) f).setOpenId(navigationRequest.getOpenId());
                                navigationRequest.resetOpenId();
                            }
                        }
                    }
                }
            }
            initial = false;
        } else {
            // Only the most recent set is kept; an earlier deferred set is overwritten.
            this.requests = requests;
        }
    }

    /**
     * Abstract, so each subclass must implement it; this class never calls it.
     */
    public abstract androidx.core.util.Pair<Integer, Integer> getConfiguration(Fragment f);

    // True when the container is empty or holds a different fragment class or details id
    protected boolean validateIfHasToChange(int id, Class fragmentClass, String fragmentId) {
        // A fragment that is not a DetailsFragment is compared against an empty id. It is
        // therefore kept only when the request id is also empty. A null request id always forces a
        // replace, since "".equals(null) is false.
        Fragment fr = fragmentManager.findFragmentById(id);
        Class c = null;
        String compareTo = "";
        if (fr instanceof DetailsFragment) {
            compareTo = ((DetailsFragment) fr).getDetailsId();
        }
        if (fr != null)
            c = fr.getClass();
        return c == null || !c.equals(fragmentClass) || !compareTo.equals(fragmentId);
    }
}
