#!/bin/bash
# Starts the program (velox.ib.Main), passing on the arguments (none: the launch dialog; "replay";
# "ninja@<path>"). Builds what is missing first, and runs under Xvfb when no display is set.
# The working directory is target/run (or $VELOX_RUN_DIR): it holds bookmap_config.json, and the
# program's user folder (Logs, Feeds, Screenshots) is its parent.
set -e
ROOT="$(cd "$(dirname "$0")" && pwd)"
cd "$ROOT"

if [ ! -f target/classes/velox/ib/Main.class ] || [ ! -f target/classes/native/libbridgehost.so ]; then
	mvn -B -q process-classes
fi
if [ ! -s target/cp.txt ] || [ pom.xml -nt target/cp.txt ]; then
	mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/cp.txt
fi

# Stand-ins for the Windows DLLs loaded from lib/x64 beside the classes (stubs/src/main/c)
LIB=target/lib/x64
JH="${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}"
mkdir -p "$LIB"
for entry in msvcr120:msvcrt msvcp120:msvcrt freeglut:velox_natives glew32:velox_natives \
		PainterDll:velox_natives StructuredExceptionHook:velox_natives RithmicAdapter:rithmicadapter; do
	if [ ! -f "$LIB/${entry%%:*}.dll" ]; then
		gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" -o "$LIB/${entry%%:*}.dll" "stubs/src/main/c/${entry#*:}.c"
	fi
done

RUN_DIR="${VELOX_RUN_DIR:-$ROOT/target/run}"
mkdir -p "$RUN_DIR"
cd "$RUN_DIR"
CMD=(java -cp "$ROOT/target/classes:$(cat "$ROOT/target/cp.txt")" velox.ib.Main "$@")
if [ -z "$DISPLAY" ]; then
	exec xvfb-run -a "${CMD[@]}"
else
	exec "${CMD[@]}"
fi
