#!/bin/bash
# Starts the program (velox.ib.Main), passing on the arguments (none: the launch dialog; "replay";
# "ninja@<path>"). Builds what is missing first, and runs under Xvfb when no display is set.
# The working directory is target/run (or $VELOX_RUN_DIR): it holds bookmap_config.json, and the
# program's user folder (Logs, Feeds, Screenshots) is its parent.
set -e
ROOT="$(cd "$(dirname "$0")" && pwd)"
cd "$ROOT"

# process-classes also builds the native stand-ins (stubs/src/main/c) into target/classes/native
# and target/lib/x64
if [ ! -f target/classes/velox/ib/Main.class ] || [ ! -f target/lib/x64/PainterDll.dll ]; then
	mvn -B -q process-classes
fi
if [ ! -s target/cp.txt ] || [ pom.xml -nt target/cp.txt ]; then
	mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/cp.txt
fi

RUN_DIR="${VELOX_RUN_DIR:-$ROOT/target/run}"
mkdir -p "$RUN_DIR"
cd "$RUN_DIR"
# The native GPU painter is absent here: start with the program's own Swing rendering setting
# (Settings -> GPU acceleration off).
[ -f bookmap_config.json ] || echo '{"settings":{"general":{"swing_rendering":"1"}}}' > bookmap_config.json
CMD=(java --add-opens java.desktop/java.awt=ALL-UNNAMED --add-opens java.desktop/java.awt.color=ALL-UNNAMED -cp "$ROOT/target/classes:$(cat "$ROOT/target/cp.txt")" velox.ib.Main "$@")
if [ -z "$DISPLAY" ]; then
	exec xvfb-run -a "${CMD[@]}"
else
	exec "${CMD[@]}"
fi
