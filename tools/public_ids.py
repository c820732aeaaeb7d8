#!/usr/bin/env python3
"""Writes the public.xml that pins every resource id to its value in R.java (aapt 1 honours <public>)."""
import os, re, sys

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
out = sys.argv[1]
r_java = open(os.path.join(root, "src/main/java/com/brinelio/findfairs/R.java")).read()
res = os.path.join(root, "src/main/res")

defined = set()
for folder in os.listdir(res):
    kind = folder.split("-")[0]
    path = os.path.join(res, folder)
    for name in os.listdir(path):
        if kind == "values":
            text = open(os.path.join(path, name), encoding="utf-8").read()
            for tag, n in re.findall(r'<(string|color|dimen|style|array|string-array|integer-array|integer|bool|attr|declare-styleable|item type="\w+")\s+name="([^"]+)"', text):
                t = {"string-array": "array", "integer-array": "array"}.get(tag, tag)
                if t.startswith("item"):
                    t = re.search(r'type="(\w+)"', tag).group(1)
                defined.add((t, n.replace(".", "_")))
            for n in re.findall(r'<attr\s+name="([^":]+)"', text):
                defined.add(("attr", n))
        else:
            defined.add((kind, name.split(".")[0]))

lines = ['<?xml version="1.0" encoding="utf-8"?>', "<resources>"]
kind = None
for line in r_java.splitlines():
    m = re.match(r"\s*public static final class (\w+)", line)
    if m:
        kind = m.group(1)
        continue
    m = re.match(r"\s*public static final int (\w+)\s*=\s*(\w+);", line)
    if not m or kind == "styleable":
        continue
    name, value = m.group(1), int(m.group(2), 0)
    if kind == "id":
        lines.append('  <item type="id" name="%s"/>' % name)
    elif (kind, name) not in defined:
        continue
    lines.append('  <public type="%s" name="%s" id="0x%08x"/>' % (kind, name, value))
lines.append("</resources>")
os.makedirs(os.path.dirname(out), exist_ok=True)
open(out, "w").write("\n".join(lines) + "\n")
