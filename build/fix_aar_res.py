#!/usr/bin/env python3
"""Rewrites an AAR's res/ for Debian's aapt 1 (called by build/prepare.sh).

aapt 1 reads no <id name="x"/> in values files, and its framework (API 29) lacks the attributes
added since: <item>, <attr> and XML attributes naming such an android: attribute are dropped.
"""
import functools, os, re, subprocess, sys


@functools.lru_cache()
def framework_attrs(apk):
    out = subprocess.run(["aapt", "dump", "resources", apk], capture_output=True, text=True).stdout
    return frozenset(re.findall(r"android:attr/(\w+)", out))


def main(apk, res):
    known = framework_attrs(apk)
    unknown = lambda m: m.group(1) not in known
    for folder, _, files in os.walk(res):
        for name in files:
            if not name.endswith(".xml"):
                continue
            path = os.path.join(folder, name)
            text = old = open(path, encoding="utf-8").read()
            text = re.sub(r'<id name="([^"]*)"\s*(/>|>\s*</id>)', r'<item type="id" name="\1"/>', text)
            text = re.sub(r'[ \t]*<item name="android:(\w+)"[^>]*>.*?</item>[ \t]*\n?',
                          lambda m: m.group(0) if not unknown(m) else "", text, flags=re.S)
            text = re.sub(r'[ \t]*<attr name="android:(\w+)"[^>]*/>[ \t]*\n?',
                          lambda m: m.group(0) if not unknown(m) else "", text)
            text = re.sub(r'\s+android:(\w+)="[^"]*"', lambda m: m.group(0) if not unknown(m) else "", text)
            if text != old:
                open(path, "w", encoding="utf-8").write(text)


if __name__ == "__main__":
    main(sys.argv[1], sys.argv[2])
