/*
 * Binds the cell_nearby_people layout. An inflate call produces the view tree, and bind resolves
 * seventeen child views by id into public fields beside the FrameLayout root. The lookups run one
 * after another in a fixed nesting, and the first id that resolves to nothing stops the chain and
 * is reported in a NullPointerException. The constructor is private and only bind calls it, so any
 * instance has all eighteen references set and callers can use the fields without null checks. One
 * child, avatorView, is a BackupImageView from the app's own components package rather than a
 * platform widget.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hppz.izmzo.tezssysh.R;

import org.welnovel.ui.components.BackupImageView;

public final class CellNearbyPeopleBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final TextView aboutView;
    @NonNull
    public final ImageView adCloseView;
    @NonNull
    public final TextView addGroup;
    @NonNull
    public final BackupImageView avatorView;
    @NonNull
    public final TextView contactFlag;
    @NonNull
    public final TextView contactView;
    @NonNull
    public final TextView distanceLeft;
    @NonNull
    public final TextView distanceView;
    /**
     * Typed as a plain View, so a view of any class under the dividerView id passes the lookup.
     */
    @NonNull
    public final View dividerView;
    @NonNull
    public final LinearLayout llLeft;
    @NonNull
    public final LinearLayout llTitle;
    @NonNull
    public final ImageView momentMark;
    @NonNull
    public final TextView nameView;
    @NonNull
    public final ImageView sexMark;
    @NonNull
    public final TextView tvAge;
    @NonNull
    public final TextView tvConstellation;
    @NonNull
    public final TextView tvCountry;

    /**
     * Stores the references exactly as given. The NonNull promises on the fields hold because bind
     * passes only views it has already checked against null.
     */
    private CellNearbyPeopleBinding(@NonNull FrameLayout rootView, @NonNull TextView aboutView,
                                    @NonNull ImageView adCloseView, @NonNull TextView addGroup,
                                    @NonNull BackupImageView avatorView, @NonNull TextView contactFlag,
                                    @NonNull TextView contactView, @NonNull TextView distanceLeft,
                                    @NonNull TextView distanceView, @NonNull View dividerView,
                                    @NonNull LinearLayout llLeft, @NonNull LinearLayout llTitle,
                                    @NonNull ImageView momentMark, @NonNull TextView nameView,
                                    @NonNull ImageView sexMark, @NonNull TextView tvAge,
                                    @NonNull TextView tvConstellation, @NonNull TextView tvCountry) {
        this.rootView = rootView;
        this.aboutView = aboutView;
        this.adCloseView = adCloseView;
        this.addGroup = addGroup;
        this.avatorView = avatorView;
        this.contactFlag = contactFlag;
        this.contactView = contactView;
        this.distanceLeft = distanceLeft;
        this.distanceView = distanceView;
        this.dividerView = dividerView;
        this.llLeft = llLeft;
        this.llTitle = llTitle;
        this.momentMark = momentMark;
        this.nameView = nameView;
        this.sexMark = sexMark;
        this.tvAge = tvAge;
        this.tvConstellation = tvConstellation;
        this.tvCountry = tvCountry;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static CellNearbyPeopleBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, no parent-derived layout parameters are applied to the root when it
        // is inflated.
        return inflate(inflater, (ViewGroup) null, false);
    }

    @NonNull
    public static CellNearbyPeopleBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, so a given parent only lends layout parameters.
        // Attaching is a separate addView call that requires a non-null parent when attachToParent
        // is true.
        View root = inflater.inflate(R.layout.cell_nearby_people, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    @NonNull
    public static CellNearbyPeopleBinding bind(@NonNull View rootView) {
        // id is overwritten before each lookup and is only read again after the nesting falls
        // through, so it always names the lookup that failed. For example, if the first eleven
        // views resolve but momentMark does not, id holds R.id.momentMark and the last five
        // lookups never run.
        int id;
        id = R.id.aboutView;
        // The result type comes from the generic return of findChildViewById, so a view of the
        // wrong class under this id throws ClassCastException instead of reaching the missing-view
        // error.
        TextView aboutView = ViewBindings.findChildViewById(rootView, id);
        if (aboutView != null) {
            id = R.id.adCloseView;
            ImageView adCloseView = ViewBindings.findChildViewById(rootView, id);
            if (adCloseView != null) {
                id = R.id.addGroup;
                TextView addGroup = ViewBindings.findChildViewById(rootView, id);
                if (addGroup != null) {
                    id = R.id.avatorView;
                    BackupImageView avatorView = ViewBindings.findChildViewById(rootView, id);
                    if (avatorView != null) {
                        // For several views the resource entry name differs from the field name:
                        // contact_flag feeds contactFlag, ll_left feeds llLeft and tv_age feeds
                        // tvAge. The lookup always uses the resource entry.
                        id = R.id.contact_flag;
                        TextView contactFlag = ViewBindings.findChildViewById(rootView, id);
                        if (contactFlag != null) {
                            id = R.id.contactView;
                            TextView contactView = ViewBindings.findChildViewById(rootView, id);
                            if (contactView != null) {
                                id = R.id.distanceLeft;
                                TextView distanceLeft = ViewBindings.findChildViewById(rootView, id);
                                if (distanceLeft != null) {
                                    id = R.id.distanceView;
                                    TextView distanceView = ViewBindings.findChildViewById(rootView, id);
                                    if (distanceView != null) {
                                        id = R.id.dividerView;
                                        View dividerView = ViewBindings.findChildViewById(rootView, id);
                                        if (dividerView != null) {
                                            id = R.id.ll_left;
                                            LinearLayout llLeft = ViewBindings.findChildViewById(rootView, id);
                                            if (llLeft != null) {
                                                id = R.id.ll_title;
                                                LinearLayout llTitle = ViewBindings.findChildViewById(rootView, id);
                                                if (llTitle != null) {
                                                    id = R.id.momentMark;
                                                    ImageView momentMark = ViewBindings.findChildViewById(rootView, id);
                                                    if (momentMark != null) {
                                                        id = R.id.nameView;
                                                        TextView nameView = ViewBindings.findChildViewById(rootView, id);
                                                        if (nameView != null) {
                                                            id = R.id.sexMark;
                                                            ImageView sexMark = ViewBindings.findChildViewById(rootView, id);
                                                            if (sexMark != null) {
                                                                id = R.id.tv_age;
                                                                TextView tvAge = ViewBindings.findChildViewById(rootView, id);
                                                                if (tvAge != null) {
                                                                    id = R.id.tv_constellation;
                                                                    TextView tvConstellation = ViewBindings.findChildViewById(rootView, id);
                                                                    if (tvConstellation != null) {
                                                                        id = R.id.tv_country;
                                                                        TextView tvCountry = ViewBindings.findChildViewById(rootView, id);
                                                                        if (tvCountry != null) {
                                                                            // The cast throws ClassCastException if the inflated
                                                                            // root is not a FrameLayout, even after every child
                                                                            // lookup has succeeded.
                                                                            return new CellNearbyPeopleBinding((FrameLayout) rootView, aboutView, adCloseView, addGroup, avatorView, contactFlag, contactView, distanceLeft, distanceView, dividerView, llLeft, llTitle, momentMark, nameView, sexMark, tvAge, tvConstellation, tvCountry);
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // getResourceName gives the fully qualified package:type/entry form. If only the last
        // lookup fails, the message ends in id/tv_country.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
