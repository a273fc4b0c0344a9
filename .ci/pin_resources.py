#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml and ids.xml from the resources under src/main/res, pinning each one
to the id that com.vallanor.impay.ui.frzf.R gives its name (aapt would otherwise give it the next free id).
Run it after adding or removing a resource; it names each resource that R lacks and stops."""
import os, re, sys

top = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..')
res = os.path.join(top, 'src/main/res')
rjava = os.path.join(top, 'src/main/java/com/vallanor/impay/ui/frzf/R.java')

rids, cur = {}, None
for line in open(rjava, encoding='utf-8'):
	m = re.search(r'final class (\w+)', line)
	if m and m.group(1) != 'R':
		cur = m.group(1)
	m = re.search(r'int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);', line)
	if m and cur != 'styleable':
		rids[(cur, m.group(1))] = int(m.group(2), 0)

found = {}
values_tags = {'string': 'string', 'color': 'color', 'style': 'style', 'dimen': 'dimen', 'bool': 'bool',
		'string-array': 'array', 'integer-array': 'array', 'array': 'array', 'attr': 'attr', 'integer': 'integer'}
for d in sorted(os.listdir(res)):
	folder = os.path.join(res, d)
	kind = d.split('-')[0]
	for f in sorted(os.listdir(folder)):
		if kind == 'values':
			if f in ('public.xml', 'ids.xml'):
				continue
			text = open(os.path.join(folder, f), encoding='utf-8').read()
			for tag, name in re.findall(r'<([\w-]+)\s[^>]*?name="([\w.]+)"', text):
				if tag in values_tags:
					found[(values_tags[tag], name.replace('.', '_'))] = name
				elif tag == 'item':
					m = re.search(r'<item\s[^>]*type="(\w+)"[^>]*name="%s"|<item\s[^>]*name="%s"[^>]*type="(\w+)"' % (name, name), text)
					if m:
						found[(m.group(1) or m.group(2), name)] = name
		else:
			found[(kind, f.split('.')[0])] = f.split('.')[0]
			if kind == 'layout' or kind == 'menu':
				for name in re.findall(r'@\+id/(\w+)', open(os.path.join(folder, f), encoding='utf-8').read()):
					found[('id', name)] = name

missing = sorted('%s/%s' % k for k in found if k not in rids)
if missing:
	sys.exit('not in R: ' + ' '.join(missing))
ids = sorted(n for t, n in found if t == 'id')
with open(os.path.join(res, 'values/ids.xml'), 'w', encoding='utf-8') as out:
	out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
	out.writelines('\t<item type="id" name="%s"/>\n' % n for n in ids)
	out.write('</resources>\n')
with open(os.path.join(res, 'values/public.xml'), 'w', encoding='utf-8') as out:
	out.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- written by .ci/pin_resources.py: each resource at its id in R -->\n<resources>\n')
	for t, n in sorted(found, key=lambda k: rids[k]):
		out.write('\t<public type="%s" name="%s" id="0x%08x"/>\n' % (t, found[(t, n)], rids[(t, n)]))
	out.write('</resources>\n')
print('pinned %d resources' % len(found))
