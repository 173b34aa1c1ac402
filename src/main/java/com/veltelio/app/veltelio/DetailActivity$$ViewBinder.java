/*
 * Binds DetailActivity's views and click handlers from a layout source and returns an Unbinder
 * that later undoes the binding. bind looks up each required view by id, casts it into the
 * matching activity field, and for the five clickable views attaches a listener that calls the
 * activity method. Those clickable views are also stored on the InnerUnbinder so that unbind can
 * clear their listeners. The unbinder holds the target until unbind runs. unbind then nulls the
 * fields and listeners, and a second call throws.
 */
package com.veltelio.app.veltelio;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class DetailActivity$$ViewBinder<T extends DetailActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup so that each clickable view can be stored on it as
    // soon as it is bound.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The description text names the field or method that needs the view, for the error raised
    // when the id is not found in the source.
    view = finder.findRequiredView(source, R.id.ride_name, "field 'mRideName'");
    target.mRideName = finder.castView(view, R.id.ride_name, "field 'mRideName'");
    view = finder.findRequiredView(source, R.id.ride_status, "field 'mRideStatus'");
    target.mRideStatus = finder.castView(view, R.id.ride_status, "field 'mRideStatus'");
    view = finder.findRequiredView(source, R.id.height, "field 'mRideHeight'");
    target.mRideHeight = finder.castView(view, R.id.height, "field 'mRideHeight'");
    view = finder.findRequiredView(source, R.id.time_stamp, "field 'mRideTime'");
    target.mRideTime = finder.castView(view, R.id.time_stamp, "field 'mRideTime'");
    view = finder.findRequiredView(source, R.id.delivery_date, "field 'mRideDate'");
    target.mRideDate = finder.castView(view, R.id.delivery_date, "field 'mRideDate'");
    view = finder.findRequiredView(source, R.id.from, "field 'mRideFrom'");
    target.mRideFrom = finder.castView(view, R.id.from, "field 'mRideFrom'");
    view = finder.findRequiredView(source, R.id.load, "field 'mRideLoad'");
    target.mRideLoad = finder.castView(view, R.id.load, "field 'mRideLoad'");
    view = finder.findRequiredView(source, R.id.to, "field 'mRideTo'");
    target.mRideTo = finder.castView(view, R.id.to, "field 'mRideTo'");
    // launch_map is both a field and a click target, so the same view is cast into mLaunchMap and
    // also gets a listener calling goToNavigation.
    view = finder.findRequiredView(source, R.id.launch_map, "field 'mLaunchMap' and method 'goToNavigation'");
    target.mLaunchMap = finder.castView(view, R.id.launch_map, "field 'mLaunchMap'");
    unbinder.launchMapView = view;
    // DebouncingOnClickListener filters rapid repeat clicks before forwarding to doClick, so one
    // tap calls the activity method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToNavigation();
      }
    });
    view = finder.findRequiredView(source, R.id.card_view, "field 'mCardView'");
    target.mCardView = finder.castView(view, R.id.card_view, "field 'mCardView'");
    view = finder.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
    target.mEmptyView = finder.castView(view, R.id.empty_view, "field 'mEmptyView'");
    // start, stop, preloading and proof_of_delivery are bound only for clicks, with no activity
    // field, so the unbinder is the only holder of these views.
    view = finder.findRequiredView(source, R.id.start, "method 'startRide'");
    unbinder.startRideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startRide();
      }
    });
    view = finder.findRequiredView(source, R.id.stop, "method 'stopRide'");
    unbinder.stopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.stopRide();
      }
    });
    view = finder.findRequiredView(source, R.id.preloading, "method 'confirmPreLoading'");
    unbinder.preLoadingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirmPreLoading();
      }
    });
    view = finder.findRequiredView(source, R.id.proof_of_delivery, "method 'showWayPointList'");
    unbinder.proofOfDeliveryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showWayPointList();
      }
    });
    return unbinder;
  }

  /**
   * Protected factory, so a subclass of this binder can supply its own InnerUnbinder.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the target and the clickable views between bind and unbind; the package-private view
   * fields are filled in by bind.
   */
  protected static class InnerUnbinder<T extends DetailActivity> implements Unbinder {
    private T target;

    View launchMapView;

    View startRideView;

    View stopView;

    View preLoadingView;

    View proofOfDeliveryView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target means unbind already ran, so the bindings cannot be cleared twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears every field bind set on the target and removes every listener it attached; protected
     * so a subclass can extend the cleanup.
     */
    protected void unbind(T target) {
      target.mRideName = null;
      target.mRideStatus = null;
      target.mRideHeight = null;
      target.mRideTime = null;
      target.mRideDate = null;
      target.mRideFrom = null;
      target.mRideLoad = null;
      target.mRideTo = null;
      launchMapView.setOnClickListener(null);
      target.mLaunchMap = null;
      target.mCardView = null;
      target.mEmptyView = null;
      startRideView.setOnClickListener(null);
      stopView.setOnClickListener(null);
      preLoadingView.setOnClickListener(null);
      proofOfDeliveryView.setOnClickListener(null);
    }
  }
}
