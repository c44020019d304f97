// Stand-in for the VAP renderer's AnimConfig: the stand-in reads no video configuration.
package com.tencent.qgame.animplayer;

public class AnimConfig {
}
