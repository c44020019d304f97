// Stand-in for the SVGA renderer's parsed animation: the stand-in keeps no frames.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
}
