#!/usr/bin/env bash
# The routing SDK's shaded libraries (io.foxtrot.deps.*): the real guava, gson, dagger, annimon stream, volley and
# pubnub jars (copied by the pom into TARGET/shade/in) relocated by jarjar (TARGET/shade/tools) into TARGET/classes.
# Runs after aar.sh (which wipes TARGET/classes when the AAR list changes); a stamp inside TARGET/classes skips it.
# Usage: shade.sh TARGET_DIR
set -euo pipefail
T=$1
S="$T/shade"
stamp="$T/classes/io/foxtrot/deps/.stamp"
sum=$( (ls -l "$S/in"; cat "$0") | md5sum)
[ "$sum" = "$(cat "$stamp" 2>/dev/null)" ] && exit 0
rm -rf "$S/merged" "$S/out.jar" "$T/classes/io/foxtrot/deps"
mkdir -p "$S/merged"
for j in "$S"/in/*; do
  case "$j" in
    *.aar) unzip -q -o -p "$j" classes.jar > "$S/volley.jar"; unzip -q -o "$S/volley.jar" -d "$S/merged" ;;
    *) unzip -q -o "$j" -d "$S/merged" ;;
  esac
done
rm -rf "$S/merged/META-INF" "$S/merged/module-info.class"
(cd "$S/merged" && jar cf "$S/merged.jar" .)
cat > "$S/rules.txt" <<'R'
rule com.google.common.** io.foxtrot.deps.google.guava.@1
rule com.google.thirdparty.** io.foxtrot.deps.google.thirdparty.@1
rule com.google.gson.** io.foxtrot.deps.google.gson.@1
rule dagger.** io.foxtrot.deps.dagger.@1
rule com.annimon.stream.** io.foxtrot.deps.annimon.stream.@1
rule com.android.volley.** io.foxtrot.deps.android.volley.@1
rule com.pubnub.** io.foxtrot.deps.pubnub.@1
R
java -cp "$S/tools/*" org.pantsbuild.jarjar.Main process "$S/rules.txt" "$S/merged.jar" "$S/out.jar"
unzip -q -o "$S/out.jar" 'io/foxtrot/deps/*' -d "$T/classes"
echo "$sum" > "$stamp"
