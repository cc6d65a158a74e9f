/*
 * Wraps the MediaCodec.CryptoInfo.Pattern constructor, passing the encrypt and skip block counts
 * through unchanged.
 */
package media;

import android.media.MediaCodec;

public final class PatternFactory {

    public static MediaCodec.CryptoInfo.Pattern createPattern(int blocksToEncrypt, int blocksToSkip) {
        return new MediaCodec.CryptoInfo.Pattern(blocksToEncrypt, blocksToSkip);
    }
}
