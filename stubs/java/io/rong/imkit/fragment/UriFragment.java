// Stand-in for the absent IM SDK (io.rong.*): base of the kit's screens; a screen is addressed by a rong:// URI.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;

public abstract class UriFragment extends Fragment {

    private Uri uri;

    /** The screen's URI; when none was set, the hosting activity's intent data. */
    public Uri getUri() {
        if (uri == null && getActivity() != null) {
            uri = getActivity().getIntent().getData();
        }
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    protected View findViewById(View view, int id) {
        return view.findViewById(id);
    }
}
