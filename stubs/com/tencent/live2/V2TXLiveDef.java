// Stand-in for the live player SDK's definitions.
package com.tencent.live2;

public class V2TXLiveDef {
    public enum V2TXLiveFillMode {
        V2TXLiveFillModeFill,
        V2TXLiveFillModeFit
    }

    public static class V2TXLiveVideoFrame {
    }

    public static class V2TXLivePlayerStatistics {
    }
}
