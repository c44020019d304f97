/*
 * Supplies AnimPlatformView instances for the view type it is registered under. It decodes
 * creation parameters with StandardMessageCodec and gives every view the messenger passed at
 * construction.
 */
package app.animation;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

/** Creates the animation platform views that Flutter asks for. */
public class AnimViewFactory extends PlatformViewFactory {
    private final BinaryMessenger messenger;

    public AnimViewFactory(BinaryMessenger messenger) {
        super(StandardMessageCodec.INSTANCE);
        this.messenger = messenger;
    }

    @Override
    @SuppressWarnings("unchecked")
    public PlatformView create(Context context, int viewId, Object args) {
        // The creation arguments are cast to a map without a check; null stays null.
        return new AnimPlatformView(context, messenger, viewId, (Map<String, Object>) args);
    }
}
