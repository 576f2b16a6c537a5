#!/bin/sh
# The start: runs the stand-in server (stubs/backend) on 127.0.0.1, then the app in Robolectric from its
# launcher Activity with the server address (api.base) pointed at it, and writes what the screen shows
# (target/screens/NAME.txt; with PNG=1 also NAME.png, where the native graphics run: not on Linux aarch64).
#   sh tools/start.sh                        the launcher; a first run shows the guide
#   sh tools/start.sh "" view_pager=4,in_text,agree_btn   as a person goes on: the guide's last page, enter, agree
#   sh tools/start.sh .MainActivity          another Activity (a leading dot: the app's package)
#   sh tools/start.sh "bdrm://main?tab=3"    a link, to the Activity whose intent filter takes it
# Environment: PORT (default 8089), WAIT (ms each screen gets for its requests, default 3000),
# EXTRAS (string extras of the started Activity: id=1&k=v),
# LOGIN (a signed-in user: 1, or the user's JSON, e.g. '{"id":"1","name":"A"}'),
# OVERLAY=1 (the draw-over-other-apps permission granted).
cd "$(dirname "$0")/.."
PORT=${PORT:-8089}
mkdir -p target
java stubs/backend/StubServer.java "$PORT" stubs/backend/data > target/stub-server.log 2>&1 &
SERVER=$!
trap 'kill $SERVER 2>/dev/null' EXIT
for i in $(seq 1 50); do
  grep -q "stub server on" target/stub-server.log 2>/dev/null && break
  sleep 0.2
done
TEST=LaunchText
[ -n "$PNG" ] && [ "$(uname -m)" != aarch64 ] && TEST=LaunchScreen
mvn -q test -Dtest=$TEST -Dsurefire.failIfNoSpecifiedTests=false -Dapi.base="http://127.0.0.1:$PORT/" \
    -Dlaunch="${1:-}" -Dlaunch.clicks="${2:-}" -Dlaunch.wait="${WAIT:-3000}" \
    -Dlaunch.extras="${EXTRAS:-}" -Dlaunch.login="${LOGIN:-}" -Dlaunch.overlay="${OVERLAY:-}"
STATUS=$?
echo "--- requests answered by the stand-in server:"
cat target/stub-server.log
ls target/screens/
exit $STATUS
