// Stand-in for the RTC engine's event handler: the stand-in engine raises no events.
package io.agora.rtc2;

public abstract class IRtcEngineEventHandler {
}
