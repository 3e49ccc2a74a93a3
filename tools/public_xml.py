#!/usr/bin/env python3
"""Writes RES/values/public.xml: pins every resource that RES defines to its id in R.java, so that aapt's
resource table matches the R class the code compiles against. Run by the build on its copy of src/main/res."""
import os, re, sys

res = sys.argv[1]
root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
ids, cls = {}, None
for line in open(os.path.join(root, 'src/main/java/com/valvoria/uya/R.java'), encoding='utf-8'):
    m = re.match(r'\s*public static final class (\w+)', line)
    if m:
        cls = m.group(1)
        continue
    m = re.match(r'\s*public static final int\s+(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;', line)
    if m and cls != 'styleable':
        ids[(cls, m.group(1))] = int(m.group(2), 0)

defined = set()
for folder in os.listdir(res):
    kind = folder.split('-')[0]
    for name in os.listdir(os.path.join(res, folder)):
        path = os.path.join(res, folder, name)
        text = open(path, encoding='utf-8', errors='replace').read() if name.endswith('.xml') else ''
        if kind == 'values':
            if name == 'public.xml':
                continue
            for tag, n in re.findall(r'<(string|color|dimen|style|integer|bool|array|string-array|'
                                     r'integer-array|plurals|attr|drawable)\s+name="([^"]+)"', text):
                t = {'string-array': 'array', 'integer-array': 'array'}.get(tag, tag)
                defined.add((t, n.replace('.', '_')))
            for t, n in re.findall(r'<item\s+type="(\w+)"\s+name="([^"]+)"', text):
                defined.add((t, n))
            for n in re.findall(r'<item\s+name="([^"]+)"\s+type="(\w+)"', text):
                defined.add((n[1], n[0]))
        else:
            defined.add((kind, name.split('.')[0]))
        defined.update(('id', n) for n in re.findall(r'@\+id/(\w+)', text))

with open(os.path.join(res, 'values', 'public.xml'), 'w', encoding='utf-8') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for t, n in sorted(defined):
        if (t, n) in ids:
            if t == 'id':
                out.write('    <item type="id" name="%s"/>\n' % n)
            out.write('    <public type="%s" name="%s" id="0x%08x"/>\n' % (t, n, ids[(t, n)]))
    out.write('</resources>\n')
