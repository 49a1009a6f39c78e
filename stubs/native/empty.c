/* Stand-in for the voice code's native libraries (liblanveria_audio, libwebrtc_ns), which aren't
   served: the build compiles this file into both so that LanveriaVoice's System.loadLibrary calls
   find them. The Java stand-ins do the work; nothing here. */
