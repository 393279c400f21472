#!/usr/bin/env bash
# Runs in Maven's generate-sources phase (see pom.xml): stages the compiled sources, puts the AARs'
# classes on the class paths and makes R with Debian's aapt from the app's and the AARs' resources.
set -euo pipefail
FRAMEWORK_RES=$1
cd "$(dirname "$0")/.."
T=target

# 1. Sources: every file of src/main/java except those that build/not-compiled.txt names.
rm -rf $T/stage && mkdir -p $T/stage
grep -v '^\s*\(#\|$\)' build/not-compiled.txt | sed 's|^|src/main/java/|' | sort > $T/not-compiled.lst
(cd src/main/java && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's|^\./|src/main/java/|') \
  | sort | comm -23 - $T/not-compiled.lst > $T/compiled.lst
while read -r f; do
  rel=${f#src/main/java/}
  mkdir -p "$T/stage/$(dirname "$rel")"
  ln -s "$PWD/$f" "$T/stage/$rel"
done < $T/compiled.lst
if [ -d stubs/java ]; then cp -rs "$PWD/stubs/java/." $T/stage/; fi

# 1b. The app's own native library (FuzzySearch), built with gcc and the JDK's JNI headers into
# target/native, which the tests' java.library.path names.
JDK=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p $T/native
gcc -shared -fPIC -O2 -Wall -I"$JDK/include" -I"$JDK/include/linux" -o $T/native/libfuzzy.so src/main/c/fuzzy.c
# The ACS calling SDK's native libraries: empty stand-ins, so that its System.loadLibrary calls succeed.
gcc -shared -fPIC -o $T/native/libc++_shared.so stubs/c/acs_native_libraries.c
for lib in skypert RtmMediaManagerDyn ACSCallingShared rt-java-bindings; do
  cp $T/native/libc++_shared.so "$T/native/lib$lib.so"
done

# 2. AARs: classes.jar (and libs/*.jar) into target/classes, test-only ones into target/test-classes.
mkdir -p $T/classes $T/test-classes $T/generated-sources/aapt
stamp=$T/aars/.unpacked
if [ ! -f $stamp ] || [ -n "$(find $T/aars/all -newer $stamp -name '*.aar')" ]; then
  rm -rf $T/aar-x && mkdir -p $T/aar-x
  for aar in $T/aars/all/*.aar; do
    name=$(basename "$aar" .aar)
    dest=$T/classes; [ -f "$T/aars/main/$name.aar" ] || dest=$T/test-classes
    x=$T/aar-x/$name; mkdir -p "$x"
    unzip -qo "$aar" -d "$x"
    for jar in "$x/classes.jar" "$x"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qqo "$jar" -d "$dest" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'META-INF/MANIFEST.MF' 2>/dev/null || true
    done
    [ -d "$x/res" ] && python3 build/fix_aar_res.py "$FRAMEWORK_RES" "$x/res"
  done
  touch $stamp
fi

# 3. R: the app's resources first, then every AAR's, one aapt run. aapt 1 checks the manifest
# against API 29's attributes, so the copy it packages drops foreground service types added later
# (microphone, remoteMessaging); Robolectric reads src/main/AndroidManifest.xml itself.
mkdir -p $T/aapt-manifest
sed -E 's/ android:foregroundServiceType="[^"]*(microphone|remoteMessaging)[^"]*"//' src/main/AndroidManifest.xml > $T/aapt-manifest/AndroidManifest.xml
args=(package -f -m --auto-add-overlay --non-constant-id -M $T/aapt-manifest/AndroidManifest.xml
      -I "$FRAMEWORK_RES" -J $T/generated-sources/aapt -F $T/app.ap_ --output-text-symbols $T)
[ -d src/main/res ] && args+=(-S src/main/res)
[ -d src/main/assets ] && args+=(-A src/main/assets)
pkgs=()
for x in $T/aar-x/*/; do
  [ -f "$x/AndroidManifest.xml" ] || continue
  # only main-scope AARs take part in the app's resources
  [ -f "$T/aars/main/$(basename "$x").aar" ] || continue
  [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ] && args+=(-S "$x/res")
  if [ -s "$x/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
  fi
done
if [ ${#pkgs[@]} -gt 0 ]; then args+=(--extra-packages "$(IFS=:; echo "${pkgs[*]}")"); fi
aapt "${args[@]}"
