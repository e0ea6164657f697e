#!/bin/bash
# Starts the game-server stand-in (server.GameServer: update server, game server, HTTP code base)
# and the game client against it. Arguments are passed to both as java options, e.g.
# -Dserver.game.port=44594. Without a display the client runs under xvfb-run. The server is
# stopped when the client ends (its window closed).
set -e
cd "$(dirname "$0")"
mvn -B -q compile dependency:build-classpath -Dmdep.outputFile=target/classpath
CP="target/classes:$(cat target/classpath)"
java "$@" -cp "$CP" server.GameServer &
SERVER=$!
trap 'kill $SERVER' EXIT
if [ -z "$DISPLAY" ]; then
  xvfb-run -a -s "-screen 0 1024x768x24" java "$@" -cp "$CP" client
else
  java "$@" -cp "$CP" client
fi
