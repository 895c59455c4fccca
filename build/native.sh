#!/usr/bin/env bash
# Builds the native stand-ins in stubs/native into the folder that -Djava.library.path names.
set -euo pipefail
jdk=$1
out=$2
src=$(cd "$(dirname "$0")/../stubs/native" && pwd)
mkdir -p "$out"
for lib in SmartCore native-lib; do
    gcc -shared -fPIC -O2 -Wall -I"$jdk/include" -I"$jdk/include/linux" \
        -o "$out/lib$lib.so" "$src/$lib.c"
done
