#!/usr/bin/env bash
# STAND-IN for Protege 4.3's launcher (not served by Maven Central); not part of the plug-in.
# Builds the plug-in, assembles Protege 4.3 from Maven Central into stubs/protege/run/ (ignored
# by git), starts the repository stand-in (stubs/repository) and starts Protege with the plug-in,
# every download reaching the stand-in through the JVM's proxy settings.
#
# Usage: bash stubs/protege/start.sh [ontology file to open]
# Quit with File > Exit. Settings: REPOSITORY_PORT (8088), SKIP_BUILD=1 (use target/ as it is).
set -euo pipefail
ROOT=$(cd "$(dirname "$0")/../.." && pwd)
RUN=$ROOT/stubs/protege/run
PORT=${REPOSITORY_PORT:-8088}
cd "$ROOT"

[ "${SKIP_BUILD:-0}" = 1 ] || mvn -q -B package -DskipTests

if [ ! -f "$RUN/launch/org.apache.felix.main.jar" ]; then
  mvn -q -B -f stubs/protege/pom.xml dependency:copy-dependencies -DexcludeTransitive=true \
      -Dmdep.stripVersion=true -DoutputDirectory="$RUN/bundles"
  mkdir -p "$RUN/launch" "$RUN/plugins"
  mv "$RUN/bundles/org.apache.felix.main.jar" "$RUN/bundles/org.eclipse.equinox.supplement.jar" "$RUN/launch/"
  mv "$RUN/bundles/org.protege.editor.owl.jar" "$RUN/plugins/"
  mkdir -p "$RUN/xmlparsers"
  javac -nowarn --release 8 -cp "$RUN/launch/org.apache.felix.main.jar" -d "$RUN/xmlparsers" \
      stubs/protege/xmlparsers/XmlParsersActivator.java
  jar cfm "$RUN/bundles/xmlparsers.jar" stubs/protege/xmlparsers/MANIFEST.MF -C "$RUN/xmlparsers" .
fi
rm -f "$RUN"/plugins/cz.ixlavo.bannotation.plugin*.jar
cp target/cz.ixlavo.bannotation.plugin-*.jar "$RUN/plugins/"
mkdir -p "$RUN/home"

java stubs/repository/RepositoryServer.java "$PORT" > "$RUN/repository.log" 2>&1 &
REPOSITORY=$!
trap 'kill $REPOSITORY 2>/dev/null' EXIT

ONTOLOGY=()
[ $# -gt 0 ] && ONTOLOGY=("-Dcommand.line.arg.0=$(realpath "$1")")

java --add-opens java.base/java.net=ALL-UNNAMED --add-opens java.base/java.security=ALL-UNNAMED \
  --add-exports java.xml/com.sun.org.apache.xml.internal.serialize=ALL-UNNAMED \
  -Duser.home="$RUN/home" -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$PORT" \
  -Dlog4j.configuration="file:$ROOT/src/main/resources/props/log4j.properties" \
  "${ONTOLOGY[@]}" \
  -cp "$RUN/launch/org.apache.felix.main.jar:$RUN/launch/org.eclipse.equinox.supplement.jar" \
  stubs/protege/ProtegeLauncher.java "$RUN" \
  xmlparsers.jar org.eclipse.equinox.common.jar org.eclipse.equinox.registry.jar \
  owlapi-distribution.jar org.protege.common.jar org.protege.editor.core.application.jar
