/*
 * Forwards photo-picking requests to a PhotoPickProvider obtained from the service locator. The
 * provider is looked up lazily and cached in a static field once a lookup returns non-null. Every
 * method does nothing when no provider is registered. Both pick methods pass a fixed true as their
 * second argument together with the caller's callback.
 */
package app.analytics;

import android.app.Activity;

import com.common.route.photopick.PhotoPickCallBack;
import com.common.route.photopick.PhotoPickProvider;

public class PhotoPickHelper {

    /**
     * Stays null until a lookup succeeds, so a missing provider is looked up again on every call.
     */
    private static PhotoPickProvider provider;

    public static void registerLauncher(Activity activity){
        PhotoPickProvider provider = getProvider();
        if(provider != null){
            provider.registerPickLauncher(activity);
        }
    }

    public static void unregisterLauncher(Activity activity){
        PhotoPickProvider provider = getProvider();
        if(provider != null){
            provider.unregisterPickLauncher(activity);
        }
    }

    public static void pickFromCamera(Activity activity, PhotoPickCallBack callBack){
        PhotoPickProvider provider = getProvider();
        if(provider != null){
            provider.pickPicFromCamera(activity, true, callBack);
        }
    }

    public  static  void pickFromAlbum(Activity activity,PhotoPickCallBack callBack){
        PhotoPickProvider provider = getProvider();
        if(provider != null){
            provider.pickPicFromAlbum(activity,true, callBack);
        }
    }

    /**
     * Fills the cache only with a non-null result; otherwise it returns null and the callers skip
     * the call.
     */
    private static PhotoPickProvider getProvider(){
        if(provider == null){
            provider = locator.ServiceLocator.getInstance().getProvider(PhotoPickProvider.class);
        }
        return provider;
    }
}
