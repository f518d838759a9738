#!/usr/bin/env bash
# The Android part of the build that Maven has no plugin for (called by the pom in generate-sources):
#  1. assembles the sources to compile in target/app-src: src/main/java and stubs/lib, less the pom's
#     exclusion list (env BUILD_EXCLUSIONS, one path or rsync glob under src/main/java a line);
#  2. unzips the AARs listed in target/aars.txt: their classes into target/classes (so javac, kotlinc and
#     surefire see them), their resources for aapt (rewriting the few aapt2-only forms aapt v1 refuses);
#  3. runs Debian's aapt (v1) over src/main/res, src/main/assets and the AARs' res: the R classes of the app
#     and of the extra packages, compiled into target/classes, and target/resources.apk for Robolectric;
#     a hand-kept R.java under src/main/java keeps its ids through a generated public.xml;
#  4. writes Robolectric's test_config.properties (manifest, resources apk, package).
# Usage: aar.sh TARGET_DIR EXTRA_R_PACKAGES(colon separated)
set -euo pipefail
T=$1
EXTRA=$2
B=$(cd "$T/.." && pwd)
FW=/usr/share/android-framework-res/framework-res.apk
PKG=br.com.evmevo.entrega
mkdir -p "$T/app-src" "$T/aar" "$T/classes"

# 1. sources
excl="$T/exclusions.txt"
printf '%s\n' "${BUILD_EXCLUSIONS:-}" | sed 's/^[[:space:]]*//;s/[[:space:]]*$//' | grep -v '^$' | sed 's#^\([^/]\)#/\1#' > "$excl" || true
srcs=("$B/src/main/java/")
[ -d "$B/stubs/lib" ] && srcs+=("$B/stubs/lib/")
rsync -a --delete --delete-excluded --exclude-from="$excl" "${srcs[@]}" "$T/app-src/"

# 2. AARs
if ! cmp -s "$T/aars.txt" "$T/aar/.stamp"; then
  rm -rf "$T/aar" "$T/classes" "$T/r.stamp"
  mkdir -p "$T/aar" "$T/classes"
  tr ':' '\n' < "$T/aars.txt" | while read -r a || [ -n "$a" ]; do
    [ -n "$a" ] || continue
    d="$T/aar/$(basename "$a" .aar)"
    unzip -q -o "$a" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$T/classes" -x 'META-INF/MANIFEST.MF'
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$T/classes" -x 'META-INF/MANIFEST.MF'; done
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' {} +
      find "$d/res" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    fi
  done
  cp "$T/aars.txt" "$T/aar/.stamp"
fi

# 3. resources and R
hand_r=$(cd "$B/src/main/java" && find . -name R.java | sed 's#^\./##')
sum=$( (cat "$T/aar/.stamp"; echo "$EXTRA"; echo "$hand_r"
        find "$B/src/main/res" "$B/src/main/assets" "$B/src/main/AndroidManifest.xml" "$B/tools" -type f -printf '%p %T@\n' 2>/dev/null | sort
        for r in $hand_r; do stat -c '%n %Y' "$B/src/main/java/$r"; done) | md5sum)
if [ "$sum" != "$(cat "$T/r.stamp" 2>/dev/null)" ]; then
  rm -rf "$T/r-src" "$T/generated-res"
  mkdir -p "$T/r-src" "$T/generated-res/public/values"
  # a hand-kept R keeps its numbers: public.xml for every type aapt v1 can pin (not attr: aapt needs type 0x01 there)
  handpkgs=""
  {
    echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
    for r in $hand_r; do
      handpkgs="$handpkgs $(dirname "$r" | tr / .)"
      awk '/static final class [a-z]+ /{t=$5} /public static final int [A-Za-z0-9_]+ = [0-9]+;/{
             n=$5; v=$7; sub(/;/,"",v); if (t=="attr"||t=="styleable") next;
             if (t=="style") gsub(/_/,".",n);
             printf "    <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", t, n, v }' "$B/src/main/java/$r"
    done
    echo '</resources>'
  } > "$T/generated-res/public/values/public.xml"
  res=(-S "$B/src/main/res" -S "$T/generated-res/public")
  pkgs=$(echo "$EXTRA" | tr ':' '\n')
  for d in "$T"/aar/*/; do
    [ -d "$d/res" ] && res+=(-S "$d/res")
    if [ -s "$d/R.txt" ]; then
      p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
      case " $handpkgs " in *" $p "*) ;; *) pkgs="$pkgs"$'\n'"$p" ;; esac
    fi
  done
  pkgs=$(echo "$pkgs" | grep -v '^$' | grep -vx "$PKG" | sort -u | paste -sd:)
  assets=()
  [ -d "$B/src/main/assets" ] && assets=(-A "$B/src/main/assets")
  aapt package -f -m --auto-add-overlay --extra-packages "$pkgs" -M "$B/src/main/AndroidManifest.xml" \
    "${res[@]}" "${assets[@]}" -I "$FW" -J "$T/r-src" -F "$T/resources.apk"
  # aapt v1 refuses res/navigation: the graphs live in res/xml and R.navigation names the same ids
  navs=$(grep -l '<navigation' "$B"/src/main/res/xml/*.xml 2>/dev/null | xargs -r -n1 basename | sed 's/\.xml$//' || true)
  if [ -n "$navs" ]; then
    find "$T/r-src" -name R.java | while read -r f; do
      cls="    public static final class navigation {"
      for n in $navs; do
        v=$(sed -n '/public static final class xml {/,/^    }/p' "$f" | grep -o "public static final int $n=0x[0-9a-f]*;" | sed 's/.*=//')
        cls="$cls public static final int $n=$v"
      done
      cls="$cls }"
      sed -i '$d' "$f"; printf '%s\n}\n' "$cls" >> "$f"
    done
  fi
  javac -nowarn -encoding UTF-8 -d "$T/classes" $(find "$T/r-src" -name R.java)
  echo "$sum" > "$T/r.stamp"
fi

# 4. Robolectric's config
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<CFG
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.apk
android_custom_package=$PKG
CFG
