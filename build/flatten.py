#!/usr/bin/env python3
"""Flattens the dependency graph of build/direct-deps.txt into pom.xml.

Maven cannot use androidx's POMs as they are: many name AARs without <type>aar</type>, and most
siblings are 'runtime' scoped. So the graph is resolved once here (mvn dependency:tree -Dverbose on
a seed POM), the highest version asked for is taken for each artifact, its type is read from its
POM's <packaging>, multiplatform roots that have an -android/-jvm variant in the graph are dropped,
and every artifact is written into pom.xml between the FLATTENED markers with a *:* exclusion.
Run: python3 build/flatten.py   (from the project root)
"""
import os, re, subprocess, sys, tempfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
M2 = os.path.expanduser("~/.m2/repository")
DROPS = []  # "drop group[:artifact]" lines: test tools that a library's POM leaks as runtime
TYPES = {}  # "type group:artifact aar" lines: where a POM's packaging is "pom" (Gradle metadata only)
PINS = {}  # "pin g:a:v" lines: a version for hard ranges that the registry does not serve
RANK = {"compile": 0, "provided": 1, "runtime": 2, "test": 3}


def vkey(v):
    parts = re.split(r"[.\-]", v)
    return [(0, int(p)) if p.isdigit() else (1, p) for p in parts]


def direct():
    deps = []
    for line in open(os.path.join(ROOT, "build", "direct-deps.txt")):
        line = line.split("#")[0].strip()
        if line.startswith("drop "):
            DROPS.append(line[5:])
        elif line.startswith("type "):
            ga, *t = line[5:].split()
            TYPES[ga] = t
        elif line.startswith("pin "):
            g, a, v = line[4:].split(":")
            PINS.update({(g, a, "jar"): v, (g, a, "aar"): v})
        elif line:
            p = line.split(":")
            deps.append((p[0], p[1], p[2], p[3] if len(p) > 3 else "compile"))
    return deps


def seed(deps, managed):
    mgmt = "".join(
        f"<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>"
        f"<type>{t}</type></dependency>\n" for (g, a, t), v in sorted(managed.items()))
    body = "".join(
        f"<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>"
        f"<scope>{s}</scope></dependency>\n" for g, a, v, s in deps)
    return ("<project xmlns='http://maven.apache.org/POM/4.0.0'><modelVersion>4.0.0</modelVersion>"
            "<groupId>seed</groupId><artifactId>seed</artifactId><version>1</version>"
            f"<dependencyManagement><dependencies>{mgmt}</dependencies></dependencyManagement><dependencies>\n{body}</dependencies></project>")


def pom_path(g, a, v):
    return os.path.join(M2, *g.split("."), a, v, f"{a}-{v}.pom")


def packaging(g, a, v):
    pom = pom_path(g, a, v)
    try:
        text = open(pom, encoding="utf-8", errors="replace").read()
    except OSError:
        return "jar"
    m = re.search(r"<packaging>\s*([\w-]+)\s*</packaging>", text)
    p = m.group(1) if m else "jar"
    return "aar" if p == "aar" else "jar"


def main():
    deps = direct()
    managed = dict(PINS)
    with tempfile.TemporaryDirectory() as d:
        while True:  # pin each hard-range conflict to its highest version, with each type asked for
            open(os.path.join(d, "pom.xml"), "w").write(seed(deps, managed))
            out = subprocess.run(["mvn", "-B", "-q", "-f", os.path.join(d, "pom.xml"),
                                  "org.apache.maven.plugins:maven-dependency-plugin:3.8.1:tree",
                                  "-Dverbose", "-DoutputFile=" + os.path.join(d, "tree.txt")],
                                 capture_output=True, text=True)
            m = re.search(r"Could not resolve version conflict among \[(.*?)\] -> \[Help", out.stdout)
            if out.returncode == 0:
                break
            n = re.search(r"No versions available for ([\w.\-]+):([\w.\-]+):(\w+):\[", out.stdout)
            if n:  # a hard range the registry does not serve: take the newest release it has
                g, a, t = n.groups()
                meta = open(os.path.join(M2, *g.split("."), a, "maven-metadata-central.xml")).read()
                versions = [v for v in re.findall(r"<version>([^<]+)</version>", meta)
                            if not re.search(r"alpha|beta|rc|dev", v, re.I)]
                managed[(g, a, t)] = max(versions, key=vkey)
                print("pinned", g + ":" + a, managed[(g, a, t)], file=sys.stderr)
                continue
            if not m:
                sys.exit(out.stdout + out.stderr)
            ends = [c.split(" -> ")[-1] for c in m.group(1).split(", ")]
            ga = ends[0].split(":")[:2]
            versions = [e.split(":")[3].strip("[]").split(",")[0] for e in ends]
            top = max(versions, key=vkey)
            for e in ends:
                managed[(ga[0], ga[1], e.split(":")[2])] = top
            print("pinned", ":".join(ga), top, file=sys.stderr)
        tree = open(os.path.join(d, "tree.txt")).read()
    os.makedirs(os.path.join(ROOT, "target"), exist_ok=True)
    open(os.path.join(ROOT, "target", "dependency-tree.txt"), "w").write(tree)
    asked, scopes = {}, {}
    pat = re.compile(r"([\w.\-]+):([\w.\-]+):(\w+):(?:([\w.\-]+):)?([\w.\-\[\]]+):(compile|runtime|provided|test)")
    for line in tree.splitlines():
        m = pat.search(line)
        if not m or m.group(1) == "seed":
            continue
        g, a, _, _, v, s = m.groups()
        asked.setdefault((g, a), set()).update([v] + re.findall(r"(?:conflict with|managed from) ([\w.\-]+)", line))
        scopes[(g, a)] = min(scopes.get((g, a), "test"), s, key=RANK.get)
    best = {}
    for ga, versions in asked.items():
        served = [x for x in versions if os.path.exists(pom_path(*ga, x))]  # the registry lacks some
        best[ga] = (max(served or versions, key=vkey), scopes[ga])
    for g, a, v, s in deps:  # the direct list wins
        best[(g, a)] = (v, s)
    names = {a for _, a in best}
    rows = []
    for (g, a), (v, s) in sorted(best.items()):
        if a + "-android" in names or a + "-jvm" in names:
            continue
        if any(f"{g}:{a}" == d or g == d for d in DROPS):
            continue
        if g.startswith(("org.jetbrains.compose", "org.jetbrains.skiko")):
            continue  # Compose Multiplatform's desktop/iOS side: on Android its androidx twins serve
        t, *classifier = TYPES.get(f"{g}:{a}") or [packaging(g, a, v)]
        scope = "test" if s == "test" else ("provided" if s == "provided" else "compile")
        rows.append(f"    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>"
                    + (f"<type>{t}</type>" if t != "jar" else "")
                    + "".join(f"<classifier>{c}</classifier>" for c in classifier)
                    + (f"<scope>{scope}</scope>" if scope != "compile" else "")
                    + "<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>")
    pom = os.path.join(ROOT, "pom.xml")
    text = open(pom).read()
    start, end = "<!-- FLATTENED: build/flatten.py writes this list -->", "<!-- END FLATTENED -->"
    i, j = text.index(start) + len(start), text.index(end)
    open(pom, "w").write(text[:i] + "\n" + "\n".join(rows) + "\n    " + text[j:])
    print(f"{len(rows)} artifacts written")


if __name__ == "__main__":
    main()
