#!/usr/bin/env bash
# Run by Maven in generate-sources (see pom.xml):
#  1. unpacks each AAR that maven-dependency-plugin copied into target/aar, its classes.jar into target/classes;
#  2. copies src/main/java into target/generated-sources/app, less the files named in pending.txt;
#  3. runs Debian's aapt on the manifest, src/main/res and the AARs' res: target/resources.ap_ and R.java.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/generated-sources/r"

# 1. AARs
for aar in "$T"/aar/*.aar; do
  dir="${aar%.aar}"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d "$T/classes" -x 'META-INF/*' 2>/dev/null || true; fi
    # aapt v1 takes neither format= on android: attrs inside declare-styleable nor bare <id> tags.
    for v in "$dir"/res/values*/values*.xml; do
      [ -f "$v" ] || continue
      perl -pi -e 's/<attr\b([^>]*?)\s+format="[^"]*"([^>]*?name="android:)/<attr$1$2/g; s/<attr\b([^>]*?name="android:[^"]*")\s+format="[^"]*"/<attr$1/g; s/<id name=/<item type="id" name=/g' "$v"
    done
  fi
done

# An incremental compile may delete an AAR class that a removed source once shadowed: put back what is missing.
for jar in "$T"/aar/*/classes.jar; do
  [ -f "$jar" ] && { unzip -q -n "$jar" -d "$T/classes" -x 'META-INF/*' 2>/dev/null || true; }
  # Kotlin finds an AAR's top-level functions (core-ktx's toColorInt...) only through its META-INF/*.kotlin_module.
  [ -f "$jar" ] && { unzip -q -o "$jar" 'META-INF/*.kotlin_module' -d "$T/classes" 2>/dev/null || true; }
done

# 2. sources less pending.txt
APP="$T/generated-sources/app"
rm -rf "$APP"; mkdir -p "$APP"
(cd src/main/java && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||') | sort > "$T/all-sources.txt"
grep -v -E '^\s*(#.*)?$' pending.txt 2>/dev/null | sed 's|^src/main/java/||' | sort > "$T/pending-sorted.txt" || true
comm -23 "$T/all-sources.txt" "$T/pending-sorted.txt" | while read -r f; do
  mkdir -p "$APP/$(dirname "$f")"
  cp -l "src/main/java/$f" "$APP/$f" 2>/dev/null || cp "src/main/java/$f" "$APP/$f"
done

# 3. aapt
RES_ARGS=(-S src/main/res)
for d in "$T"/aar/*/res; do
  [ -d "$d" ] && [ -n "$(ls -A "$d")" ] && RES_ARGS+=(-S "$d")
done
# The app's assets (src/main/assets) go into the resource apk, where Robolectric reads them.
[ -d src/main/assets ] && RES_ARGS+=(-A src/main/assets)
PKGS=$(grep -v -E '^\s*(#.*)?$' build/r-packages.txt | paste -sd: -)
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
aapt package -f -m -M src/main/AndroidManifest.xml "${RES_ARGS[@]}" --auto-add-overlay \
  -I "$FRAMEWORK" -F "$T/resources.ap_" -J "$T/generated-sources/r" --extra-packages "$PKGS" >"$T/aapt.log" 2>&1 \
  || { cat "$T/aapt.log"; exit 1; }
