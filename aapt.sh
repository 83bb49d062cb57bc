#!/usr/bin/env bash
# Unpacks the AARs that Maven resolved, then makes R and the resource apk with Debian's aapt.
set -eu
t=target
mkdir -p $t/classes $t/test-aars $t/generated-sources/r $t/android $t/test-classes/com/android/tools
res=(-S src/main/res)
pkgs=()
n=0
unpack() { # unpack AAR INTO MAIN
    n=$((n + 1))
    local d=$t/aar/$n
    rm -rf "$d" && mkdir -p "$d" && unzip -qo "$1" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
    done
    if [ "$3" = main ] && [ -d "$d/res" ]; then
        res+=(-S "$d/res")
        local p
        p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
        if unzip -p "$d/classes.jar" | grep -a "${p//.//}/R\\$" > /dev/null; then pkgs+=("$p"); fi
    fi
}
for a in $(tr ':' ' ' < $t/main-aars.txt); do unpack "$a" $t/classes main; done
for a in $(tr ':' ' ' < $t/test-aars.txt); do unpack "$a" $t/test-aars test; done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" -A src/main/assets \
    --extra-packages "$extra" -J $t/generated-sources/r -F $t/android/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/android/resources.ap_
END
