#!/usr/bin/env bash
# Starts the program (build it first: mvn -B install -DskipTests):
#   bash run.sh            on a fresh copy of the example workspace (stubs/example) in target/workspace
#   bash run.sh DIR        on the workspace DIR, made from the example if it does not exist yet
#   bash run.sh --test     runs the tests inside the workbench on a fresh workspace; fails unless all pass
# Without a display it runs under xvfb-run.
set -eu
here=$(cd "$(dirname "$0")" && pwd)
eclipse=$here/runtime/target/eclipse
[ -d "$eclipse/plugins" ] || { echo "run.sh: no runtime in $eclipse; build first" >&2; exit 1; }
if [ -z "${DISPLAY:-}" ]; then exec xvfb-run -a -s "-screen 0 1280x800x24" bash "$0" "$@"; fi
ws=$here/target/workspace
[ "${1:-}" = --test ] && ws=$here/target/test-workspace
[ -n "${1:-}" ] && [ "$1" != --test ] && ws=$(realpath -m "$1")
if [ "${1:-}" = --test ] || [ -z "${1:-}" ] || [ ! -d "$ws" ]; then
	rm -rf "$ws"; mkdir -p "$ws"; cp -r "$here/stubs/example/." "$ws"
fi
rm -rf "$ws.configuration"; cp -r "$eclipse/configuration" "$ws.configuration"
launch=(java -jar "$eclipse/plugins/org.eclipse.equinox.launcher.jar" -configuration "$ws.configuration" -data "$ws" -consoleLog)
if [ "${1:-}" = --test ]; then
	"${launch[@]}" -application com.xj.anylogic.debug.testrunner 2>&1 | tee "$ws.out"
	grep -qE '^[0-9]+ passed, 0 failed$' "$ws.out"
else
	exec "${launch[@]}"
fi
