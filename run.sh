#!/bin/bash
# Start: runs the stand-in server (stubs/server) on a free loopback port, then the app in Robolectric (AppStart)
# pointed at it, and prints the screens. Usage: ./run.sh [user password [enterprise-code]]
set -e
cd "$(dirname "$0")"
PORT=$(python3 -c 'import socket; s = socket.socket(); s.bind(("127.0.0.1", 0)); print(s.getsockname()[1])')
python3 stubs/server/server.py --port "$PORT" --data stubs/server/data.json &
SERVER=$!
trap 'kill $SERVER' EXIT
for i in $(seq 50); do (echo > /dev/tcp/127.0.0.1/$PORT) 2>/dev/null && break; sleep 0.1; done
mvn -q -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=false \
    -Dmeasure.server="http://127.0.0.1:$PORT" -Dapp.user="${1:-}" -Dapp.password="${2:-}" -Dapp.enterprise="${3:-}"
