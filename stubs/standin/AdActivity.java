// Shared by the full-screen ad stand-ins in stubs/: the screen a shown FullScreenAd fills with the
// placeholder; a tap is a click, leaving the screen closes the ad.
package standin;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class AdActivity extends Activity {

    static FullScreenAd showing;
    private FullScreenAd ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ad = showing;
        showing = null;
        if (ad == null) {
            finish();
            return;
        }
        View view = AdPlaceholder.create(this, ad.placementId);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.listener.onClicked();
            }
        });
        setContentView(view);
        ad.listener.onShown();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ad != null && isFinishing()) {
            ad.listener.onDismissed();
        }
    }
}
