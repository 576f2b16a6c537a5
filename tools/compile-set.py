#!/usr/bin/env python3
"""Finds which first-commit files compile, and writes the others into the COMPILE-SET excludes of pom.xml.

Usage (from the project root): python3 tools/compile-set.py [--check] [--init: the pom names no file yet]
       [--wip: new files that wait on first-commit files not in the build yet are set aside too, and marked]
 1. mvn generate-sources on a fresh target/classes, so that it holds the libraries' classes alone (the AAR
    classes that tools/AndroidResources.java unpacks there), and the class path of the jars;
 2. javac over every source (src/main/java but the R$*.java files, stubs/src/main/java, the generated R);
    first-commit files with an error are set aside and javac runs again, until everything left compiles;
 3. the first-commit files set aside become the excludes between the COMPILE-SET markers.
A file that is in the build now and would be set aside stops the tool (a file that compiled stays in);
so does an error in a file that the first commit does not hold. --check only reports.
"""
import os, re, subprocess, sys, shutil, tempfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(ROOT, 'src/main/java')
STUBS = os.path.join(ROOT, 'stubs/src/main/java')
GEN = os.path.join(ROOT, 'target/generated-sources/r')
POM = os.path.join(ROOT, 'pom.xml')
BEGIN, END = '<!-- BEGIN COMPILE-SET', '<!-- END COMPILE-SET -->'


def sh(cmd, **kw):
    return subprocess.run(cmd, cwd=ROOT, text=True, capture_output=True, **kw)


def first_commit_files():
    first = sh(['git', 'rev-list', '--max-parents=0', 'HEAD']).stdout.split()[-1]
    out = sh(['git', 'ls-tree', '-r', '--name-only', first, 'src/main/java']).stdout.split('\n')
    return {p[len('src/main/java/'):] for p in out if p.endswith('.java') and '/R$' not in p}


def java_files(root):
    for d, _, fs in os.walk(root):
        for f in fs:
            if f.endswith('.java') and not f.startswith('R$'):
                yield os.path.join(d, f)


def current_excludes(pom):
    block = pom[pom.index(BEGIN):pom.index(END)]
    return set(re.findall(r'<exclude>([^<]+)</exclude>', block))


def main():
    check = '--check' in sys.argv
    wip = '--wip' in sys.argv
    waiting = set()
    shutil.rmtree(os.path.join(ROOT, 'target/classes'), ignore_errors=True)
    for f in os.listdir(os.path.join(ROOT, 'target/aars')) if os.path.isdir(os.path.join(ROOT, 'target/aars')) else []:
        if f.endswith('.stamp-classes'):
            os.remove(os.path.join(ROOT, 'target/aars', f))
    cpfile = os.path.join(ROOT, 'target/compile-set.cp')
    r = sh(['mvn', '-B', '-q', '-ntp', 'generate-sources', 'dependency:build-classpath',
            '-Dmdep.outputFile=' + cpfile, '-Dmdep.includeScope=compile'])
    if r.returncode:
        sys.exit(r.stdout[-3000:] + r.stderr[-3000:])
    libs = os.path.join(ROOT, 'target/compile-set-libs')
    shutil.rmtree(libs, ignore_errors=True)
    shutil.copytree(os.path.join(ROOT, 'target/classes'), libs)
    cp = libs + os.pathsep + open(cpfile).read().strip()

    first = first_commit_files()
    pom = open(POM).read()
    excluded_now = set(first_commit_files()) if '--init' in sys.argv else current_excludes(pom)
    rel = lambda p: os.path.relpath(p, SRC)
    own = [p for p in java_files(SRC)]
    others = [p for p in java_files(STUBS)] + [p for p in java_files(GEN)]
    candidates = set(own)
    out = tempfile.mkdtemp()
    rounds = 0
    while True:
        rounds += 1
        args = os.path.join(out, 'args')
        with open(args, 'w') as a:
            a.write('\n'.join('"%s"' % p for p in sorted(candidates) + others))
        r = subprocess.run(['javac', '-d', os.path.join(out, 'cls'), '-cp', cp, '-proc:none', '-nowarn',
                            '-encoding', 'UTF-8', '--release', '17', '-Xmaxerrs', '100000', '-implicit:none',
                            '-sourcepath', '', '@' + args], text=True, capture_output=True)
        bad = set()
        for m in re.finditer(r'^(/[^\n:]+\.java):\d+: error:', r.stderr, re.M):
            bad.add(m.group(1))
        if r.returncode == 0:
            break
        if not bad:
            sys.exit(r.stderr[-5000:])
        new_bad = [b for b in bad if not b.startswith(SRC) or rel(b) not in first]
        if new_bad and wip:
            waiting |= {os.path.relpath(b, SRC if b.startswith(SRC) else STUBS) for b in new_bad if not b.startswith(GEN)}
            candidates -= set(new_bad)
            others = [o for o in others if o not in new_bad]
            new_bad = [b for b in new_bad if b.startswith(GEN)]
        if new_bad:
            print('errors in files that the first commit does not hold:')
            for b in sorted(new_bad):
                print('  ' + b)
            print('\n'.join(l for l in r.stderr.split('\n') if any(l.startswith(b) for b in new_bad))[:8000])
            sys.exit(1)
        candidates -= bad
        print(f'round {rounds}: {len(bad)} files set aside, {len(candidates)} left')
    shutil.rmtree(out, ignore_errors=True)
    in_build = {rel(p) for p in candidates}
    excludes = sorted(f for f in first if f not in in_build)
    dropped = sorted(f for f in first if f not in excluded_now and f not in in_build)
    print(f'{len([f for f in first if f in in_build])} of {len(first)} first-commit files compile; '
          f'{len(set(excluded_now) - set(excludes))} more than the pom says')
    if dropped:
        print('files in the build that no longer compile:\n  ' + '\n  '.join(dropped))
        sys.exit(1)
    if check:
        return
    block = (BEGIN + ': first-commit files not in the build yet, written by tools/compile-set.py -->\n'
             + ''.join(f'            <exclude>{e}</exclude>\n' for e in excludes)
             + ''.join(f'            <exclude>{e}</exclude><!-- new, waits on the files above -->\n' for e in sorted(waiting))
             + '            ')
    pom = pom[:pom.index(BEGIN)] + block + pom[pom.index(END):]
    open(POM, 'w').write(pom)


if __name__ == '__main__':
    main()
