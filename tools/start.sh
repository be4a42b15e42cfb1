#!/usr/bin/env bash
# Start command: builds the app with Maven, then runs src/test/java/ShowApp.java in Robolectric:
# it starts the backend stand-in, launches the app from its launcher activity, follows it until the
# splash has routed, prints the shown screen's visible texts and writes a PNG of it.
# Usage: tools/start.sh [LAT,LON | none] [PNG path]
#   LAT,LON  the device's location fix (default 43.12,131.89); none = location refused
#   PNG path default target/show-app.png
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B test-compile
mvn -q -B dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/show-app.classpath
java -Xmx3g -Drobolectric.usePreinstrumentedJars=false \
  -Dshowapp.location="${1:-}" -Dshowapp.png="${2:-target/show-app.png}" \
  -cp "target/test-classes:target/classes:$(cat target/show-app.classpath)" \
  org.junit.runner.JUnitCore ShowApp
