/*
 * Stand-in for the C runtime libraries (msvcr120.dll, msvcp120.dll) that
 * velox.bookmap.RithmicLoader loads ahead of the adapter: the adapter stand-in needs nothing
 * from them, so they are empty.
 */
typedef int msvcrt_stand_in;
