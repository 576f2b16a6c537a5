#!/usr/bin/env python3
"""Resolve the full transitive closure of the AAR/jar roots in deps.txt the way Gradle would
(highest requested version wins, POM <dependencyManagement> entries act as version constraints for
modules that are in the graph), read each module's real packaging (aar/jar) from its POM, and write
the flat list as <dependency> entries (with the right <type> and wildcard exclusions) between the
GENERATED markers of pom.xml.  Needed because Gradle-published POMs (material, glide, ...) name AAR
dependencies with no <type>, so plain Maven looks for a .jar that does not exist.
Usage: python3 tools/resolve-deps.py            (run from the project root; uses mvn to fetch POMs)
"""
import os, re, subprocess, sys, tempfile, xml.etree.ElementTree as ET

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
REPO = os.path.expanduser(os.environ.get('M2_REPO', '~/.m2/repository'))
NS = ''   # namespaces are stripped when a POM is read

def vkey(v):
    out = []
    for t in re.split(r'[.\-]', v):
        if t.isdigit(): out.append((2, int(t), ''))
        else:
            q = {'alpha': -4, 'beta': -3, 'rc': -2, 'cr': -2, 'snapshot': -5, 'ga': 0, 'final': 0, 'release': 0}
            m = re.match(r'([a-zA-Z]+)(\d*)', t)
            if m and m.group(1).lower() in q: out.append((0, q[m.group(1).lower()], m.group(2)))
            else: out.append((1, 0, t))
    while out and out[-1] in ((2, 0, ''),): out.pop()
    return out

def clean_version(v):
    v = v.strip()
    m = re.match(r'^\[([^,\]]+)(?:,([^\]\)]*))?[\]\)]$', v)
    if m: return m.group(1).strip()
    return v

def pom_path(g, a, v):
    return os.path.join(REPO, g.replace('.', '/'), a, v, f'{a}-{v}.pom')

def fetch(gavs):
    gavs = [x for x in gavs if not os.path.exists(pom_path(*x))]
    if not gavs: return
    with tempfile.TemporaryDirectory() as d:
        deps = ''.join(f'<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version><type>pom</type>'
                       '<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>'
                       for g, a, v in gavs)
        open(os.path.join(d, 'pom.xml'), 'w').write(
            '<project><modelVersion>4.0.0</modelVersion><groupId>tmp</groupId>'
            f'<artifactId>fetch</artifactId><version>1</version><dependencies>{deps}</dependencies></project>')
        r = subprocess.run(['mvn', '-q', '-B', 'org.apache.maven.plugins:maven-dependency-plugin:3.6.1:resolve'],
                           cwd=d, capture_output=True, text=True)
        if r.returncode != 0:
            # fall back one by one, so one missing POM does not hide the others
            for g, a, v in gavs:
                subprocess.run(['mvn', '-q', '-B', 'org.apache.maven.plugins:maven-dependency-plugin:3.6.1:get',
                                f'-Dartifact={g}:{a}:{v}:pom', '-Dtransitive=false'], capture_output=True, text=True)

_cache = {}
def load(g, a, v):
    k = (g, a, v)
    if k in _cache: return _cache[k]
    p = pom_path(g, a, v)
    if not os.path.exists(p): fetch([k])
    if not os.path.exists(p):
        sys.exit(f'POM not found: {g}:{a}:{v}')
    root = ET.parse(p).getroot()
    for el in root.iter():
        if isinstance(el.tag, str) and '}' in el.tag: el.tag = el.tag.split('}', 1)[1]
    def t(e, name, d=None):
        x = e.find(NS + name)
        return x.text.strip() if x is not None and x.text else d
    props = {}
    parent = root.find(NS + 'parent')
    if parent is not None:
        pg, pa, pv = t(parent, 'groupId'), t(parent, 'artifactId'), t(parent, 'version')
        pm = load(pg, pa, pv)
        props.update(pm['props'])
    pr = root.find(NS + 'properties')
    if pr is not None:
        for e in pr: props[e.tag] = (e.text or '').strip()
    props.update({'project.version': v, 'project.groupId': g, 'pom.version': v, 'version': v})
    def sub(s):
        for _ in range(5):
            s = re.sub(r'\$\{([^}]+)\}', lambda m: props.get(m.group(1), m.group(0)), s)
        return s
    packaging = t(root, 'packaging', 'jar')
    mgmt = {}
    if parent is not None: mgmt.update(load(pg, pa, pv)['mgmt'])
    dm = root.find(NS + 'dependencyManagement')
    if dm is not None:
        for d in dm.iter(NS + 'dependency'):
            if t(d, 'scope') == 'import': continue
            mgmt[(sub(t(d, 'groupId')), sub(t(d, 'artifactId')))] = clean_version(sub(t(d, 'version', '')))
    deps = []
    ds = root.find(NS + 'dependencies')
    if ds is not None:
        for d in ds.findall(NS + 'dependency'):
            scope = t(d, 'scope', 'compile')
            if scope not in ('compile', 'runtime') or t(d, 'optional') == 'true': continue
            if t(d, 'groupId') is None: continue   # a broken entry (<groupId/> ... unspecified), as Gradle-made POMs sometimes hold
            dg, da = sub(t(d, 'groupId')), sub(t(d, 'artifactId'))
            dv = t(d, 'version')
            dv = clean_version(sub(dv)) if dv else mgmt.get((dg, da))
            if not dv: sys.exit(f'no version for {dg}:{da} in {g}:{a}:{v}')
            ex = [(sub(t(e, 'groupId')), sub(t(e, 'artifactId'))) for e in d.iter(NS + 'exclusion')]
            deps.append((dg, da, dv, scope, ex))
    _cache[k] = {'packaging': packaging, 'deps': deps, 'mgmt': mgmt, 'props': props}
    return _cache[k]

def main():
    roots = []
    for line in open(os.path.join(ROOT, 'deps.txt')):
        line = line.split('#')[0].strip()
        if line: roots.append(tuple(line.split(':')))
    pins = {(g, a): v for g, a, v in roots}      # versions named in deps.txt win over anything requested
    chosen = dict(pins)
    for _ in range(30):
        # walk the graph using only the edges of the currently chosen versions
        reqs = {}
        todo = [(g, a) for g, a, v in roots]; seen = set()
        while todo:
            ga = todo.pop()
            if ga in seen: continue
            seen.add(ga)
            v = chosen.get(ga) or reqs[ga]
            for dg, da, dv, scope, ex in load(ga[0], ga[1], v)['deps']:
                if (dg, da) not in reqs or vkey(dv) > vkey(reqs[(dg, da)]): reqs[(dg, da)] = dv
                todo.append((dg, da))
        new = {}
        for ga in seen:
            new[ga] = pins.get(ga) or max([reqs[ga]] + ([chosen[ga]] if False else []), key=vkey)
        fetch([(g, a, v) for (g, a), v in new.items()])
        # <dependencyManagement> of a module in the graph acts as a constraint on other modules in the graph
        for ga, v in list(new.items()):
            for cga, cv in load(ga[0], ga[1], v)['mgmt'].items():
                if cga in new and cga not in pins and cv and vkey(cv) > vkey(new[cga]): new[cga] = cv
        if new == chosen: break
        chosen = new
    else:
        sys.exit('no fixpoint')
    # order: every module before the modules it depends on (aapt: the first -S wins), roots in deps.txt order
    order, state = [], {}
    def visit(ga):
        if state.get(ga): return
        state[ga] = 1
        for dg, da, dv, scope, ex in load(ga[0], ga[1], chosen[ga])['deps']:
            if (dg, da) in chosen: visit((dg, da))
        order.append(ga)
    for g, a, v in roots: visit((g, a))
    for ga in sorted(chosen): visit(ga)
    order.reverse()
    out = []
    for (g, a) in order:
        v = chosen[(g, a)]
        pk = load(g, a, v)['packaging']
        typ = 'aar' if pk == 'aar' else ('pom' if pk == 'pom' else 'jar')
        if typ == 'pom':
            continue  # a BOM-like or relocation-only module, nothing to put on the class path
        out.append((g, a, v, typ))
    lines = ['    <!-- BEGIN GENERATED by tools/resolve-deps.py from deps.txt: do not edit by hand -->']
    for g, a, v, typ in out:
        ty = f'<type>{typ}</type>' if typ != 'jar' else ''
        lines.append(f'    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>{ty}'
                     '<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>')
    lines.append('    <!-- END GENERATED -->')
    pom = open(os.path.join(ROOT, 'pom.xml')).read()
    new = re.sub(r'    <!-- BEGIN GENERATED.*?<!-- END GENERATED -->', lambda m: '\n'.join(lines), pom, flags=re.S)
    open(os.path.join(ROOT, 'pom.xml'), 'w').write(new)
    print(f'{len(out)} modules ({sum(1 for x in out if x[3]=="aar")} AARs) written to pom.xml')
    for g, a, v, typ in out: print(f'  {g}:{a}:{v} {typ}')

if __name__ == '__main__':
    main()
