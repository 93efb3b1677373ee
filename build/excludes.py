#!/usr/bin/env python3
"""Recomputes pom.xml's exclude list: the files that don't compile yet, by part (shared/PLAN.md).
Run from the checkout after `mvn -q -B generate-sources` (it reuses the exploded AARs and R packages):
    python3 build/excludes.py          # rewrites the list in pom.xml
    python3 build/excludes.py --print  # prints it only
aapt makes R from src/main/res into a scratch folder, then javac runs over src/main/java, stubs/ and R, leaving out
each file with errors until what is left compiles."""
import os, re, subprocess, sys, tempfile

top = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
os.chdir(top)
pom = open('pom.xml').read()
r_pkgs = re.search(r'<android.rPackages>([^<]+)</android.rPackages>', pom).group(1)
tmp = tempfile.mkdtemp(prefix='excludes-')
subprocess.run(['mvn', '-q', '-B', 'dependency:build-classpath', '-Dmdep.outputFile=' + tmp + '/cp.txt',
                '-Dmdep.includeScope=compile', '-Dmdep.excludeTypes=aar'], check=True)
cp = open(tmp + '/cp.txt').read().strip() + ':target/classes-aar'
if not os.path.isdir('target/classes-aar'):
    # the AAR classes only, without compiled project classes
    subprocess.run(['bash', '-c', 'mkdir -p target/classes-aar && for d in target/android/stage/*/; do cp -R "$d." target/classes-aar/; done'], check=True)
aars = [os.path.splitext(os.path.basename(a))[0] for a in open('target/android/aars-compile.txt').read().strip().split(':') if a]
res, pkgs = ['-S', 'src/main/res'], r_pkgs.split(':')
for name in aars:
    d = 'target/android/aar/' + name
    if os.path.isdir(d + '/res') and os.listdir(d + '/res'):
        res += ['-S', d + '/res']
    m = re.search(r'package="([^"]+)"', open(d + '/AndroidManifest.xml').read())
    if m:
        pkgs.append(m.group(1))
gen = tmp + '/r'
os.makedirs(gen)
subprocess.run(['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors', '-M', 'src/main/AndroidManifest.xml',
                '-I', '/usr/share/android-framework-res/framework-res.apk'] + res + ['-J', gen, '--extra-packages', ':'.join(sorted(set(pkgs)))],
               check=True)

def java_files(root):
    return sorted(os.path.join(d, f) for d, _, fs in os.walk(root) for f in fs if f.endswith('.java'))

roots = ['src/main/java', 'stubs/src/main/java', 'stubs/server']
sources = [f for r in roots for f in java_files(r)]
excluded = set()
error = re.compile(r'^(\S+\.java):\d+: error:')
while True:
    with open(tmp + '/files.txt', 'w') as out:
        out.write('\n'.join([f for f in sources if f not in excluded] + java_files(gen)))
    run = subprocess.run(['javac', '-nowarn', '-Xmaxerrs', '100000', '-proc:none', '-implicit:none', '--release', '17',
                          '-encoding', 'UTF-8', '-cp', cp, '-d', tmp + '/out', '@' + tmp + '/files.txt'], capture_output=True, text=True)
    bad = {m.group(1) for m in map(error.match, run.stderr.splitlines()) if m} & set(sources)
    if not bad:
        if run.returncode:
            sys.exit(run.stderr[-4000:])
        break
    excluded |= bad

def rel(f):
    for r in roots:
        if f.startswith(r + '/'):
            return f[len(r) + 1:]

IM = re.compile(r'^import (com\.alibaba\.(mobileim|tcms|wxlib)|android\.alibaba\.openatm)\.', re.M)
PARTS = [('android/alibaba/support', 'support'), ('android/nirvana', 'support'), ('com/alibaba/intl/android/apps', 'app'),
         ('com/alibaba/intl/android', 'support'), ('com/alibaba/android', 'support'), ('android/alibaba/member', 'member'),
         ('android/alibaba/businessfriends', 'member'), ('android/alibaba/share', 'member'), ('android/alibaba/track', 'member'),
         ('android/alibaba/voc', 'member'), ('android/alibaba/hermes', 'hermes'), ('android/alibaba/openatm', 'im'),
         ('com/alibaba/mobileim', 'im'), ('com/alibaba/tcms', 'im'), ('com/alibaba/wxlib', 'im'), ('android/alibaba/onetouch', 'onetouch')]

def part(f):
    p = rel(f)
    if p.startswith('unnamed/'):
        return 'im' if IM.search(open(f, encoding='utf-8', errors='replace').read()) else 'app'
    return next((name for pre, name in PARTS if p.startswith(pre)), 'stubs')

lines = []
for name in ['support', 'stubs', 'member', 'hermes', 'im', 'onetouch', 'app']:
    mine = sorted(rel(f) for f in excluded if part(f) == name)
    if mine:
        lines.append('            <!-- %s -->' % name)
        lines += ['            <exclude>%s</exclude>' % p for p in mine]
if '--print' in sys.argv:
    print('\n'.join(lines))
else:
    pom = re.sub(r'(<excludes>\n).*?(\n\s*</excludes>)', lambda m: m.group(1) + '\n'.join(lines) + m.group(2), pom, flags=re.S)
    open('pom.xml', 'w').write(pom)
print('%d files left out' % len(excluded), file=sys.stderr)
