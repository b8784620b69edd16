/*
 * Wraps an inflated widget layout and exposes its child views as typed, non-null fields so callers
 * avoid repeated id lookups and casts. The inflate overloads build the view tree and hand it to
 * bind, which looks up each child by id in a fixed order and passes them all to the private
 * constructor. If any child is missing, bind throws instead of returning a partly filled binding.
 * The root must be a RelativeLayout, since it is cast to that type.
 */
package expo.modules.mubr.widget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import expo.modules.mubr.widget.R;

/**
 * A view binding class for the {@code mubr_widget.xml} layout file.
 */
public final class MubrWidgetBinding implements ViewBinding {

    /**
     * Returned by getRoot; it is the same object as widgetRoot, because bind passes the cast root
     * view for both.
     */
    @NonNull
    private final RelativeLayout rootView; // this layout is actually the root

    @NonNull
    public final TextView listeningNowLabel;

    @NonNull
    public final ImageView widgetAlbumCover;

    @NonNull
    public final TextView widgetArtistName;

    @NonNull
    public final TextView widgetFriendName;

    @NonNull
    public final ImageView widgetHeadsetIcon;

    @NonNull
    public final RelativeLayout widgetLayout;

    @NonNull
    public final TextView widgetNotSetup;

    /**
     * Not found by id lookup: bind fills it by casting the root view itself.
     */
    @NonNull
    public final RelativeLayout widgetRoot;

    @NonNull
    public final TextView widgetSongName;

    @NonNull
    public final ImageView widgetSpotifyIcon;

    /**
     * Private, so bind is the only way to create an instance, and every field it receives has
     * already been checked for null.
     */
    private MubrWidgetBinding(
        @NonNull RelativeLayout rootView,
        @NonNull TextView listeningNowLabel,
        @NonNull ImageView widgetAlbumCover,
        @NonNull TextView widgetArtistName,
        @NonNull TextView widgetFriendName,
        @NonNull ImageView widgetHeadsetIcon,
        @NonNull RelativeLayout widgetLayout,
        @NonNull TextView widgetNotSetup,
        @NonNull RelativeLayout widgetRoot,
        @NonNull TextView widgetSongName,
        @NonNull ImageView widgetSpotifyIcon
    ) {
        this.rootView = rootView;
        this.listeningNowLabel = listeningNowLabel;
        this.widgetAlbumCover = widgetAlbumCover;
        this.widgetArtistName = widgetArtistName;
        this.widgetFriendName = widgetFriendName;
        this.widgetHeadsetIcon = widgetHeadsetIcon;
        this.widgetLayout = widgetLayout;
        this.widgetNotSetup = widgetNotSetup;
        this.widgetRoot = widgetRoot;
        this.widgetSongName = widgetSongName;
        this.widgetSpotifyIcon = widgetSpotifyIcon;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MubrWidgetBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attaching, so the root gets no layout params from a
        // parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MubrWidgetBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // Attaching is always deferred here, so the parent, when given, only supplies layout
        // params, and bind runs on the inflated root rather than on the parent.
        View root = inflater.inflate(R.layout.mubr_widget, parent, false);
        if (attachToParent) {
            // When attachToParent is true, the caller must pass a non-null parent; otherwise this
            // call fails.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MubrWidgetBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be reported by name.
        int id;
        // Any failed lookup breaks out of this labeled block with id still holding the id that
        // failed. Only the return at its end leaves bind normally.
        missingId: {
            id = R.id.listening_now_label;
            TextView listeningNowLabel = ViewBindings.findChildViewById(rootView, id);
            if (listeningNowLabel == null) {
                break missingId;
            }

            id = R.id.widget_album_cover;
            ImageView widgetAlbumCover = ViewBindings.findChildViewById(rootView, id);
            if (widgetAlbumCover == null) {
                break missingId;
            }

            id = R.id.widget_artist_name;
            TextView widgetArtistName = ViewBindings.findChildViewById(rootView, id);
            if (widgetArtistName == null) {
                break missingId;
            }

            id = R.id.widget_friend_name;
            TextView widgetFriendName = ViewBindings.findChildViewById(rootView, id);
            if (widgetFriendName == null) {
                break missingId;
            }

            id = R.id.widget_headset_icon;
            ImageView widgetHeadsetIcon = ViewBindings.findChildViewById(rootView, id);
            if (widgetHeadsetIcon == null) {
                break missingId;
            }

            id = R.id.widget_layout;
            RelativeLayout widgetLayout = ViewBindings.findChildViewById(rootView, id);
            if (widgetLayout == null) {
                break missingId;
            }

            id = R.id.widget_not_setup;
            TextView widgetNotSetup = ViewBindings.findChildViewById(rootView, id);
            if (widgetNotSetup == null) {
                break missingId;
            }

            // This needs no null check, but it throws ClassCastException if the root is not a
            // RelativeLayout. id keeps its previous value because no lookup happens here.
            RelativeLayout widgetRoot = (RelativeLayout) rootView;

            id = R.id.widget_song_name;
            TextView widgetSongName = ViewBindings.findChildViewById(rootView, id);
            if (widgetSongName == null) {
                break missingId;
            }

            id = R.id.widget_spotify_icon;
            ImageView widgetSpotifyIcon = ViewBindings.findChildViewById(rootView, id);
            if (widgetSpotifyIcon == null) {
                break missingId;
            }

            return new MubrWidgetBinding((RelativeLayout) rootView, listeningNowLabel,
                widgetAlbumCover, widgetArtistName, widgetFriendName, widgetHeadsetIcon,
                widgetLayout, widgetNotSetup, widgetRoot, widgetSongName, widgetSpotifyIcon);
        }
        // getResourceName turns the failing id into its full "package:type/entry" name. For
        // example, a missing album cover gives a message ending in ":id/widget_album_cover".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
